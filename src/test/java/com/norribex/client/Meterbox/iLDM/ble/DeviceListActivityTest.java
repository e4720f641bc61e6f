/*
 * Drives the device-picking screen in Robolectric: MeterStandIn meters advertise, the main looper
 * is idled so their scan results reach the list, and the test then acts on the rows as a user
 * would. One test clicks a row and reads the activity's result. One long-presses a row with raw
 * touch events. One turns on the static BleUtil.AUTO_CONNECT flag and lets simulated time run.
 * Each test builds its own activity and destroys it at the end, and the auto-connect test sets the
 * static flag back in a finally block.
 */
package com.norribex.client.Meterbox.iLDM.ble;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.client.Meterbox.iLDM.R;
import com.norribex.client.blue.MeterStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

	/** Bluetooth on, with LE, as on a phone that runs the list. */
	@Before
	public void setUp() {
		// Both settings are made before any activity is built, since each test calls setup() only
		// after this method has run.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
	}

	@Test
	public void listsScannedMetersAndReturnsThePickedOne() throws Exception {
		MeterStandIn first = new MeterStandIn(RuntimeEnvironment.getApplication(), "00:11:22:33:44:01", BluetoothDevice.DEVICE_TYPE_LE, 1234);
		MeterStandIn second = new MeterStandIn(RuntimeEnvironment.getApplication(), "00:11:22:33:44:02", BluetoothDevice.DEVICE_TYPE_LE, 1234);
		ActivityController<DeviceListActivity> controller = Robolectric.buildActivity(DeviceListActivity.class).setup();
		DeviceListActivity activity = controller.get();

		// The first meter advertises twice with different signal strengths, and the row count of
		// two below shows that a repeated address adds no row.
		first.advertise(-40);
		second.advertise(-52);
		first.advertise(-41);
		// The asserts below run only after the main looper has been idled, which runs what the
		// advertisements queued.
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) activity.findViewById(R.id.new_devices);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
		// Row 1 holds the second meter, which advertised after the first and with a weaker signal.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("LDM", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("00:11:22:33:44:02", ((TextView) row.findViewById(R.id.address)).getText().toString());

		// A click finishes the activity with RESULT_OK and puts the picked address, as a string,
		// under BluetoothDevice.EXTRA_DEVICE.
		list.performItemClick(row, 1, 1);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("00:11:22:33:44:02", shadowOf(activity).getResultIntent().getStringExtra(BluetoothDevice.EXTRA_DEVICE));
		controller.pause().stop().destroy();
	}

	/** A long press on a row opens the rename dialog and picks no device. */
	@Test
	public void longPressRenamesWithoutPicking() throws Exception {
		MeterStandIn meter = new MeterStandIn(RuntimeEnvironment.getApplication(), "00:11:22:33:44:01", BluetoothDevice.DEVICE_TYPE_LE, 1234);
		ActivityController<DeviceListActivity> controller = Robolectric.buildActivity(DeviceListActivity.class).setup();
		DeviceListActivity activity = controller.get();
		meter.advertise(-40);
		shadowOf(Looper.getMainLooper()).idle();

		// The finger rests on the first row past the long-press time, then lifts.
		ListView list = (ListView) activity.findViewById(R.id.new_devices);
		View row = list.getChildAt(0);
		// x and y are the centre of the first laid-out row, in the list's own coordinates.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// The wait is the tap timeout plus the long-press timeout plus a 100 ms margin, so the
		// long-press check has fired before the finger lifts; a shorter wait would make the
		// gesture a plain click, which would pick the device.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(activity.isFinishing());
		controller.pause().stop().destroy();
	}

	/** With auto-connect, a saved meter is picked a few seconds after its advertisement; the screen runs on meanwhile. */
	@Test
	public void autoConnectPicksASavedMeterLater() throws Exception {
		MeterStandIn saved = new MeterStandIn(RuntimeEnvironment.getApplication(), "00:11:22:33:44:03", BluetoothDevice.DEVICE_TYPE_LE, 1234);
		shadowOf(saved.getDevice()).setName("Site meter");
		// The saved name goes into the "BluetoothDeviceName" preferences under the meter's
		// address, and commit() writes it at once, before the activity is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("BluetoothDeviceName", Context.MODE_PRIVATE).edit().putString("00:11:22:33:44:03", "Site meter").commit();
		// AUTO_CONNECT is static and outlives the test, so the finally block below puts it back to
		// false even when an assert fails.
		BleUtil.AUTO_CONNECT = true;
		try {
			ActivityController<DeviceListActivity> controller = Robolectric.buildActivity(DeviceListActivity.class).setup();
			DeviceListActivity activity = controller.get();
			saved.advertise(-40);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, ((ListView) activity.findViewById(R.id.new_devices)).getAdapter().getCount());
			// Right after the advertisement the meter is listed but not yet picked, so the screen
			// is still open.
			assertFalse(activity.isFinishing());

			// Four seconds of simulated time on the main looper are enough for the delayed pick to
			// run and finish the activity with the saved meter's address.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			assertTrue(activity.isFinishing());
			assertEquals("00:11:22:33:44:03", shadowOf(activity).getResultIntent().getStringExtra(BluetoothDevice.EXTRA_DEVICE));
			controller.pause().stop().destroy();
		} finally {
			BleUtil.AUTO_CONNECT = false;
		}
	}
}
