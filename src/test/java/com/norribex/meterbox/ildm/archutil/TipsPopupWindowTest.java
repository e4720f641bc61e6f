/*
 * Shows a TipsPopupWindow through the activity's window manager and checks that exactly one view
 * is added with the given layout params, then removed again.
 */
package com.norribex.meterbox.ildm.archutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TipsPopupWindowTest {

	@Test
	public void showsTheTipInItsOwnWindowAndRemovesIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowWindowManagerImpl windows = Shadow.extract((WindowManagerImpl) activity.getWindowManager());
		// Counted first, because the activity's own window is already present.
		int before = windows.getViews().size();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, 80);

		TipsPopupWindow tips = new TipsPopupWindow(activity, params);
		tips.startEnterAnimation();
		// One second of simulated time lets the enter animation run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		List<View> shown = windows.getViews();
		assertEquals(before + 1, shown.size());
		View wrap = shown.get(shown.size() - 1);
		// assertSame checks that the window uses the very params object passed in.
		assertSame(params, wrap.getLayoutParams());
		assertEquals(View.VISIBLE, wrap.findViewById(1).getVisibility());

		tips.removeFromWindow();
		// Removal is checked after another second, so any exit step has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(before, windows.getViews().size());
	}
}
