/*
 * Runs a BaseActivity subclass under Robolectric to check its navigation bar, its centre layout
 * and its wake lock. PhotoScreen sets the title, both bar buttons and the centre content in
 * onCreate after super.onCreate, as subclasses use it. The first test reads these back and clicks
 * both buttons. The second writes the "Keep_on_light" preference both ways and follows the wake
 * lock through pause, resume and destroy.
 */
package com.norribex.client.Meterbox.iLDM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	/** A screen built on BaseActivity, as its subclasses use it. */
	public static class PhotoScreen extends BaseActivity {
		/**
		 * Set by the right button's listener, so the test can see that the click reached it.
		 */
		boolean searched;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// The setters below run after super.onCreate, in the same order subclasses use.
			super.onCreate(savedInstanceState);
			setTitleText(R.string.traffic_list_title);
			setNaviLeftButtonText(R.string.cancel);
			// The resource id after the listener gives the button's text, which the test expects
			// to read "Search".
			setNaviRightButton(R.drawable.tabbar_btn, new View.OnClickListener() {
				public void onClick(View v) {
					searched = true;
				}
			}, R.string.meto_search);
			// Inflates activity_main_item into centerlayout; the test finds its
			// gridView_item_image there.
			setCenter(R.layout.activity_main_item);
		}
	}

	@Test
	public void opensWithItsBarAndCentreAndTheLeftButtonClosesIt() {
		PhotoScreen screen = Robolectric.buildActivity(PhotoScreen.class).setup().get();

		assertEquals("Pages", ((TextView) screen.findViewById(R.id.tv_center)).getText().toString());
		// getTitleText must return the same text that tv_center shows.
		assertEquals("Pages", screen.getTitleText());
		Button left = (Button) screen.findViewById(R.id.bt_left);
		Button right = (Button) screen.findViewById(R.id.bt_right);
		assertEquals("Cancel", left.getText().toString());
		assertEquals("Search", right.getText().toString());
		ViewGroup centre = (ViewGroup) screen.findViewById(R.id.centerlayout);
		assertNotNull(centre.findViewById(R.id.gridView_item_image));

		right.performClick();
		assertTrue(screen.searched);
		// The right button must not finish the screen; only the left one does.
		assertFalse(screen.isFinishing());
		left.performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void holdsTheWakeLockWhileResumedAndKeepsTheScreenOnWhenSet() {
		// Both preference values are tried, each with a fresh activity built after the value is
		// written.
		for (boolean keepOn : new boolean[] { true, false }) {
			// commit() writes synchronously, so the value is in place before the activity is
			// built.
			RuntimeEnvironment.getApplication().getSharedPreferences("ArchMeasureMold", Context.MODE_PRIVATE)
					.edit().putBoolean("Keep_on_light", keepOn).commit();
			ActivityController<PhotoScreen> controller = Robolectric.buildActivity(PhotoScreen.class).setup();
			// Each pass builds a new activity, so the latest wake lock is the one this activity
			// created.
			PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
			int flags = controller.get().getWindow().getAttributes().flags;

			assertTrue(lock.isHeld());
			// FLAG_KEEP_SCREEN_ON must be on the window exactly when Keep_on_light was true.
			assertEquals(keepOn, (flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
			// The lock must follow the lifecycle: released on pause, held again on resume, and
			// released after destroy.
			controller.pause();
			assertFalse(lock.isHeld());
			controller.resume();
			assertTrue(lock.isHeld());
			controller.pause().stop().destroy();
			assertFalse(lock.isHeld());
		}
	}
}
