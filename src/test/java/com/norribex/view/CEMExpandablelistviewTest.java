/*
 * Feeds press-and-lift gestures to the first group row of a CEMExpandablelistview and records the
 * SlideMode that each one produces through the slide callback. Horizontal travel decides the mode:
 * +60 pixels gives Right, -50 gives Left and +5 gives Click. Only the click goes on to expand the
 * group. The view then reports 0, the row position of the gestures, as its slide index.
 */
package com.norribex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CEMExpandablelistviewTest {

	@Test
	public void reportsSlidesAndClicksOnAGroupRow() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CEMExpandablelistview list = new CEMExpandablelistview(activity);
		List<Map<String, String>> groups = Collections.singletonList(Collections.singletonMap("name", "Page 1"));
		List<List<Map<String, String>>> children = Collections.singletonList(
				Collections.singletonList(Collections.singletonMap("name", "Line 1")));
		list.setAdapter(new SimpleExpandableListAdapter(activity, groups,
				android.R.layout.simple_expandable_list_item_1, new String[] { "name" },
				new int[] { android.R.id.text1 }, children, android.R.layout.simple_expandable_list_item_1,
				new String[] { "name" }, new int[] { android.R.id.text1 }));
		activity.setContentView(list);
		// Idling lays the list out, so getChildAt(0) in the helper finds the group row.
		shadowOf(Looper.getMainLooper()).idle();
		final List<CEMExpandablelistview.SlideMode> reported = new ArrayList<CEMExpandablelistview.SlideMode>();
		list.setSlideCallback(new CEMExpandablelistview.OnSlideCallback() {
			@Override
			public void onOnSlideType(CEMExpandablelistview.SlideMode slidetype, ExpandableListView parent,
					View v, int groupPosition, long id) {
				reported.add(slidetype);
			}
		});

		// The first swipe moves 60 pixels rightward and the second 50 pixels leftward.
		swipe(list, 20, 80);
		swipe(list, 200, 150);
		assertFalse(list.isGroupExpanded(0)); // slides are consumed
		// A 5-pixel drift is small enough to count as a click rather than a slide.
		swipe(list, 100, 105);
		assertTrue(list.isGroupExpanded(0)); // a plain click opens the group

		assertEquals(List.of(CEMExpandablelistview.SlideMode.Right, CEMExpandablelistview.SlideMode.Left,
				CEMExpandablelistview.SlideMode.Click), reported);
		assertEquals(0, list.getSlideSelectindex());
	}

	/** A finger pressed on the first row at fromX and lifted at toX. */
	private static void swipe(ExpandableListView list, float fromX, float toX) {
		View row = list.getChildAt(0);
		// Pressing at mid-height keeps both events well inside the row.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, y, 0));
		// Advancing the main looper's clock by a second lets work posted with a delay during the
		// gesture run before the next gesture or assertion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
