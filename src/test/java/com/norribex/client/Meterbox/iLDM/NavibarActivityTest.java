/*
 * Runs a NavibarActivity subclass and makes the same checks as BaseActivityTest's first test.
 * PagesScreen sets a title from a plain String, both bar buttons and the centre layout in
 * onCreate. The test reads them back and clicks the right button, which must only run its
 * listener. It then clicks the left button, which must finish the screen.
 */
package com.norribex.client.Meterbox.iLDM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavibarActivityTest {

	/** A screen built on NavibarActivity, as its subclasses use it. */
	public static class PagesScreen extends NavibarActivity {
		/**
		 * Set by the right button's listener.
		 */
		boolean searched;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// A String title, where BaseActivityTest passes a resource id; either way it must show
			// in tv_center.
			setTitleText("Pages");
			setNaviLeftButtonText(R.string.cancel);
			setNaviRightButton(R.drawable.tabbar_btn, new View.OnClickListener() {
				public void onClick(View v) {
					searched = true;
				}
			}, R.string.meto_search);
			// activity_main_item holds the gridView_item_image the test looks for inside
			// centerlayout.
			setCenter(R.layout.activity_main_item);
		}
	}

	@Test
	public void opensWithItsBarAndCentreAndTheLeftButtonClosesIt() {
		PagesScreen screen = Robolectric.buildActivity(PagesScreen.class).setup().get();

		assertEquals("Pages", ((TextView) screen.findViewById(R.id.tv_center)).getText().toString());
		Button left = (Button) screen.findViewById(R.id.bt_left);
		Button right = (Button) screen.findViewById(R.id.bt_right);
		assertEquals("Cancel", left.getText().toString());
		assertEquals("Search", right.getText().toString());
		ViewGroup centre = (ViewGroup) screen.findViewById(R.id.centerlayout);
		assertNotNull(centre.findViewById(R.id.gridView_item_image));

		right.performClick();
		assertTrue(screen.searched);
		assertFalse(screen.isFinishing());
		left.performClick();
		assertTrue(screen.isFinishing());
	}
}
