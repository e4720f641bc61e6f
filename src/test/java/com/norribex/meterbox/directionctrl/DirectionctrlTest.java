/*
 * Checks Directionctrl in two ways: as a plain object that turns sensor values into tilt and
 * heading labels, and as a view whose single thread ends when its activity is destroyed.
 */
package com.norribex.meterbox.directionctrl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;

import com.norribex.client.Meterbox.iLDM.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DirectionctrlTest {

	@Test
	public void turnsSensorValuesIntoTiltAndHeadingLabels() {
		Context app = RuntimeEnvironment.getApplication();
		// setDegree returns a label array holding the tilt word, the angle as a string and two
		// angle labels.
		Directionctrl ctrl = new Directionctrl(app);

		// upright phone tilted 45° to either side
		assertArrayEquals(new String[] { app.getString(R.string.leftrotate), "45",
				app.getString(R.string.left_fortyfive), app.getString(R.string.angle_fortyfive) },
				ctrl.setDegree(5f, 5f, 0f, 0));
		// Mirroring x to -5, with y at 5, gives -45 and the right-hand labels.
		assertArrayEquals(new String[] { app.getString(R.string.rightrotate), "-45",
				app.getString(R.string.right_fortyfive), app.getString(R.string._angle_fortyfive) },
				ctrl.setDegree(-5f, 5f, 0f, 0));
		// lying flat
		assertEquals(app.getString(R.string.horizontalstate), ctrl.setDegree(0.5f, 0.5f, 9.8f, 0)[0]);

		// A heading of 10 degrees reads as north, and 135 reads as east followed by south in one
		// string.
		assertEquals(app.getString(R.string.north), ctrl.Orientation(10f));
		assertEquals(app.getString(R.string.east) + app.getString(R.string.south), ctrl.Orientation(135f));
		assertEquals(app.getString(R.string.fortyfive_left), new DateSource(app).getChinese(0, 45));
	}

	/** The thread of the view ends when the screen showing the view closes. */
	@Test
	public void itsThreadEndsWithTheScreenShowingIt() throws Exception {
		ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
		// Threads are compared before and after setContentView, and exactly one new thread must
		// appear.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		screen.get().setContentView(new Directionctrl(screen.get()));
		Set<Thread> started = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		started.removeAll(before);
		assertEquals(1, started.size());
		screen.pause().stop().destroy();
		Thread thread = started.iterator().next();
		// join waits up to 1 s for the thread to end after destroy.
		thread.join(1000);
		assertFalse(thread.isAlive());
	}
}
