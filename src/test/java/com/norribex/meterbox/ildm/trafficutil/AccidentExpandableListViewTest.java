/*
 * Drives AccidentExpandableListView with synthetic press-and-lift gestures on its first row and
 * records what its two listeners report. Both the delete listener and the move listener append a
 * label with the horizontal travel, so the order of the recorded list shows which listener each
 * gesture reached. The view must be laid out before any gesture, because the helper finds the row
 * through getChildAt(0).
 */
package com.norribex.meterbox.ildm.trafficutil;

import static org.junit.Assert.assertEquals;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccidentExpandableListViewTest {

	@Test
	public void reportsAWideSwipeAsDeleteAndAShortOneAsMove() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AccidentExpandableListView list = new AccidentExpandableListView(activity);
		List<Map<String, String>> groups = Collections.singletonList(Collections.singletonMap("name", "Accident 1"));
		List<List<Map<String, String>>> children = Collections.singletonList(
				Collections.singletonList(Collections.singletonMap("name", "Page 1")));
		list.setAdapter(new SimpleExpandableListAdapter(activity, groups,
				android.R.layout.simple_expandable_list_item_1, new String[] { "name" },
				new int[] { android.R.id.text1 }, children, android.R.layout.simple_expandable_list_item_1,
				new String[] { "name" }, new int[] { android.R.id.text1 }));
		activity.setContentView(list);
		// Running the main looper lets layout finish, so the first row exists and has a position.
		shadowOf(Looper.getMainLooper()).idle();
		final List<String> reported = new ArrayList<String>();
		list.setExpandableListViewDeleteListener(new AccidentExpandableListView.ExpandableListViewListener() {
			@Override
			public boolean childClick(float beginX, float beginY, float endX, float endY, float slideX, float slideY) {
				reported.add("delete " + (int) slideX);
				return true;
			}
		});
		list.setExpandableListViewTouchMoveListener(new AccidentExpandableListView.ExpandableListTouchMove() {
			@Override
			public void itemMove(float slideX, float slideY) {
				reported.add("move " + (int) slideX);
			}
		});

		// slideX is toX minus fromX: 180 here, -210 for the leftward swipe and 40 for the short
		// one. Both wide swipes count as delete whatever their direction, while 40 pixels only
		// counts as a move.
		swipe(list, 20, 200, 0);
		swipe(list, 250, 40, 10);
		swipe(list, 100, 140, 0);
		// This is the same 180-pixel travel as the first swipe, but with 40 pixels of drop it is
		// reported as a move instead.
		swipe(list, 20, 200, 40); // too steep for a swipe

		assertEquals(List.of("delete 180", "delete -210", "move 40", "move 180"), reported);
	}

	/** A finger pressed on the first row at fromX and lifted at toX, dy lower. */
	private static void swipe(ExpandableListView list, float fromX, float toX, float dy) {
		View row = list.getChildAt(0);
		// Two pixels below the row's top keeps both events inside the first row.
		float y = row.getTop() + 2;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, y + dy, 0));
		// Idling after the lift lets anything the view posted run before the next gesture starts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
