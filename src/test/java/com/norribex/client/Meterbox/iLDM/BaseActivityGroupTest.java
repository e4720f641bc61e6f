/*
 * Checks that a BaseActivityGroup subclass builds one toolbar button per addToolbarItem call and
 * hosts the chosen tab's activity inside containerBody through its LocalActivityManager. Three
 * empty Activity subclasses serve as tabs. TwoTabs registers two of them, and ThreeTabs extends it
 * to add a third at index 2. Before each test the tab activities are registered with Robolectric's
 * package manager, and the static sandbox feature flags are swapped for a fake with one flag off.
 * After each test the saved flags object is put back, so later tests see the real flags again.
 */
package com.norribex.client.Meterbox.iLDM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityGroupTest {

	/**
	 * Empty activities: the tests only check which class the group launches, so no layout is
	 * needed.
	 */
	public static class FirstTab extends Activity {
	}

	public static class SecondTab extends Activity {
	}

	public static class ThirdTab extends Activity {
	}

	/** Two tabs; the second has an icon only. */
	public static class TwoTabs extends BaseActivityGroup {
		/**
		 * The order of the addToolbarItem calls sets the button order, so FirstTab becomes toolbar
		 * child 0 and SecondTab child 1.
		 */
		@Override
		public void initToolbarItemData() {
			// The label-and-icon form; the test expects this label to read "Pages".
			addToolbarItem(R.string.traffic_list_title, R.drawable.tabbar_btn, R.drawable.tabbar_btn_s, FirstTab.class);
			// The form without a label resource; the test expects this button's group_image_text
			// to be GONE.
			addToolbarItem(R.drawable.tabbar_btn, R.drawable.tabbar_btn_s, SecondTab.class);
		}
	}

	/** A third tab that hands its own bundle to its activity. */
	public static class ThreeTabs extends TwoTabs {
		@Override
		public void initToolbarItemData() {
			// Calling super first keeps the two inherited tabs at indexes 0 and 1, so the new tab
			// is child 2, the index the bundle test clicks.
			super.initToolbarItemData();
			// The bundle passed to addToolbarItem is expected to reach ThirdTab as intent extras,
			// checked as getStringExtra("page") returning "3".
			Bundle page = new Bundle();
			page.putString("page", "3");
			addToolbarItem(R.string.meto_search, R.drawable.tabbar_btn, R.drawable.tabbar_btn_s, page, ThirdTab.class);
		}
	}

	/**
	 * Holds the real static FEATURE_FLAGS object so that restoreFlags can put it back after the
	 * fake has replaced it.
	 */
	private FeatureFlags sandboxFlags;

	/**
	 * The group starts its tabs through the package manager, which must know the test's tab
	 * activities. SDK 35 also asks, when a LocalActivityManager launches an activity, whether it is
	 * an SDK-sandbox activity, which Robolectric's package manager can't answer: that flag is off here.
	 */
	@Before
	public void declareTabActivities() {
		// Read before the fake is installed, because the fake is built over it and restoreFlags
		// needs the original.
		sandboxFlags = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(sandboxFlags);
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		Application app = RuntimeEnvironment.getApplication();
		// Each tab class needs an ActivityInfo with this app's package and its fully qualified
		// name, or the package manager cannot resolve the intents the group sends.
		for (Class<?> tab : new Class<?>[] { FirstTab.class, SecondTab.class, ThirdTab.class }) {
			ActivityInfo info = new ActivityInfo();
			info.packageName = app.getPackageName();
			info.name = tab.getName();
			shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
		}
	}

	@After
	public void restoreFlags() {
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", sandboxFlags);
	}

	@Test
	public void opensTheFirstTabAndSwitchesOnATabClick() {
		// setup() runs create, start and resume, so by now the group has built its toolbar and
		// opened tab 0.
		TwoTabs group = Robolectric.buildActivity(TwoTabs.class).setup().get();
		LinearLayout toolbar = (LinearLayout) group.findViewById(R.id.toolbar);
		LinearLayout container = (LinearLayout) group.findViewById(R.id.containerBody);

		assertEquals(2, toolbar.getChildCount());
		TextView firstLabel = (TextView) toolbar.getChildAt(0).findViewById(R.id.group_image_text);
		assertEquals("Pages", firstLabel.getText().toString());
		assertEquals(View.GONE, toolbar.getChildAt(1).findViewById(R.id.group_image_text).getVisibility());
		// The shown tab's decor view must be the container's first child, which means the hosted
		// activity's window view was put into containerBody.
		Activity shown = group.getLocalActivityManager().getCurrentActivity();
		assertTrue(shown instanceof FirstTab);
		assertSame(shown.getWindow().getDecorView(), container.getChildAt(0));

		// Clicking the second button must swap the hosted activity for SecondTab.
		toolbar.getChildAt(1).performClick();
		shown = group.getLocalActivityManager().getCurrentActivity();
		assertTrue(shown instanceof SecondTab);
		// One child after the switch: the earlier tab's view is replaced, not stacked.
		assertEquals(1, container.getChildCount());
		assertSame(shown.getWindow().getDecorView(), container.getChildAt(0));
	}

	@Test
	public void aTabHandsItsOwnBundleToItsActivity() {
		ThreeTabs group = Robolectric.buildActivity(ThreeTabs.class).setup().get();
		LinearLayout toolbar = (LinearLayout) group.findViewById(R.id.toolbar);

		// ThreeTabs keeps TwoTabs' two buttons, so child 2 is ThirdTab's button.
		toolbar.getChildAt(2).performClick();
		Activity shown = group.getLocalActivityManager().getCurrentActivity();
		assertTrue(shown instanceof ThirdTab);
		assertEquals("3", shown.getIntent().getStringExtra("page"));
	}
}
