/*
 * Runs the main traffic screen against MeterStandIn meters, BLE and classic, through the steps a
 * user takes. The Bluetooth icon opens a BluetoothView dialog, a search lists the meters, a tapped
 * row connects and closes the dialog, and the measure button sends an order whose reading becomes
 * a button in the data strip. setUp resets the shared statics, registers a BleService binder for
 * bindService and builds the screen. tearDown switches off every meter made through meter() and
 * resets the statics again. The static helpers bleOn, connect and measure use no instance state,
 * and other test classes call bleOn.
 */
package com.norribex.client.blue;

import com.norribex.AppStatics;
import static com.norribex.AppStatics.await;
import static com.norribex.AppStatics.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.client.Meterbox.iLDM.R;
import com.norribex.client.Meterbox.iLDM.Splash;
import com.norribex.client.Meterbox.iLDM.Traffic2.TrafficMeterActivity;
import com.norribex.client.blue.ble.BleService;
import com.norribex.meterbox.ildm.dao.DaoCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The meter as the main screen uses it: the Bluetooth icon opens the meter dialog, a search lists
 * the meters (MeterStandIns), a tap connects, the measure button asks for a reading, and the
 * reading becomes a data button.
 */
@RunWith(RobolectricTestRunner.class)
public class MeterScreenTest {
	/**
	 * The exact bytes each meter is expected to hold as its last order after Measure is pressed.
	 */
	private static final byte[] MEASURE = { (byte) 0xD5, (byte) 0xF0, (byte) 0xE1, 0x0D };
	private Application app;
	private TrafficMeterActivity screen;
	/**
	 * Filled by meter(), so tearDown can switch off each meter a test created, even after a failed
	 * assert.
	 */
	private final List<MeterStandIn> meters = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		AppStatics.reset();
		// Splash.isFirstIn is a static that outlives one test, so it is set anew on every setUp
		// rather than left over from a previous test.
		Splash.isFirstIn = true;
		app = RuntimeEnvironment.getApplication();
		bleOn(app);
		// setup() takes the activity to its resumed state, and idle() then runs whatever that
		// queued.
		screen = Robolectric.buildActivity(TrafficMeterActivity.class).setup().get();
		idle();
	}

	@After
	public void tearDown() throws Exception {
		for (MeterStandIn m : meters) m.switchOff();
		AppStatics.reset();
	}

	@Test
	public void searchListsBleAndClassicMetersAndStartsAgainWhenNothingConnects() {
		MeterStandIn ble = meter("00:11:22:33:44:01", BluetoothDevice.DEVICE_TYPE_LE);
		MeterStandIn classic = meter("00:11:22:33:44:02", BluetoothDevice.DEVICE_TYPE_CLASSIC);
		Dialog dialog = openDialog(screen);
		dialog.findViewById(R.id.dialog_image_search).performClick();
		ble.advertise(-40);
		// BLE is scanned for 10 s, then classic discovery runs until the system ends it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(leScans().isEmpty());
		classic.answerInquiry();
		// Discovery does not end by itself here, so the test sends the finished broadcast that the
		// system would send.
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		idle();

		// Rows keep search order: the BLE meter found by its advertisement comes first, then the
		// classic one found by discovery.
		assertEquals(List.of("00:11:22:33:44:01", "00:11:22:33:44:02"), listedMacs(dialog));
		assertEquals(app.getString(R.string.Bluetooth_Searched), ((TextView) dialog.findViewById(R.id.Bluetooth_dialogTitle)).getText().toString());
		// Nothing connected: the screen starts the next search.
		assertFalse(leScans().isEmpty());
	}

	@Test
	public void bleMeterConnectsMeasuresAndDrops() throws Exception {
		MeterStandIn ble = meter("00:11:22:33:44:01", BluetoothDevice.DEVICE_TYPE_LE);
		Dialog dialog = connect(screen, ble);
		// In the connected look, the icon and the measure button are in their on state and the
		// dialog is closed.
		assertConnectedLook(dialog, true);

		// The meter was built with 1234, and its reading appears as the single data button
		// "1.234m".
		assertEquals(List.of("1.234m"), measure(screen));
		assertArrayEquals(MEASURE, ble.lastOrder());

		// Switching the meter off drops the link, so the screen shows the disconnected look and
		// the dialog is open again.
		ble.switchOff();
		idle();
		assertConnectedLook(dialog, false);
	}

	@Test
	public void classicMeterConnectsMeasuresAndDrops() throws Exception {
		MeterStandIn classic = meter("00:11:22:33:44:02", BluetoothDevice.DEVICE_TYPE_CLASSIC);
		Dialog dialog = connect(screen, classic);
		assertConnectedLook(dialog, true);

		assertEquals(List.of("1.234m"), measure(screen));
		assertArrayEquals(MEASURE, classic.lastOrder());

		classic.switchOff();
		idle();
		assertConnectedLook(dialog, false);
	}

	private MeterStandIn meter(String mac, int type) {
		// 1234 is the reading the meter gives, and each meter made here is kept for tearDown.
		MeterStandIn m = new MeterStandIn(app, mac, type, 1234);
		meters.add(m);
		return m;
	}

	/** BLE on the phone, and the BleService that a bind hands out (Robolectric starts no service itself). */
	public static ServiceController<BleService> bleOn(Application app) {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		ServiceController<BleService> service = Robolectric.buildService(BleService.class).create();
		// The binder of a directly created BleService is registered, so any bindService on this
		// component name receives it; the controller is returned so callers can reach that same
		// service object.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class), service.get().onBind(new Intent()));
		return service;
	}

	/** Connects the screen to the meter as a user does: the Bluetooth icon, a search, the meter's row. */
	public static Dialog connect(Activity screen, MeterStandIn meter) throws InterruptedException {
		Dialog dialog = openDialog(screen);
		search(dialog, meter);
		tapRow(dialog, 0);
		// await waits for the dialog to close, which these tests take as the sign that the tap
		// connected.
		await(() -> !dialog.isShowing());
		return dialog;
	}

	/** Presses Measure and waits for the reading's data button; gives the data strip's buttons. */
	public static List<String> measure(Activity screen) throws InterruptedException {
		screen.findViewById(R.id.deco_btn_meter).performClick();
		// The reading arrives asynchronously, so the strip is read only after at least one button
		// exists.
		await(() -> !dataButtons(screen).isEmpty());
		return dataButtons(screen);
	}

	private static Dialog openDialog(Activity screen) {
		screen.findViewById(R.id.deco_marked_top_bluetoothing).performClick();
		idle();
		// getLatestDialog gives the most recently shown dialog, and the assert fails early if the
		// icon did not open a BluetoothView.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof BluetoothView && dialog.isShowing());
		return dialog;
	}

	/** Searches until the meter is listed: BLE by its advertisement, classic by discovery after 10 s. */
	private static void search(Dialog dialog, MeterStandIn meter) {
		dialog.findViewById(R.id.dialog_image_search).performClick();
		// The two kinds of meter are found differently: a BLE meter by advertising during the
		// scan, a classic one by answering the inquiry once the 10 s BLE phase has passed.
		if (meter.getDevice().getType() == BluetoothDevice.DEVICE_TYPE_LE) {
			meter.advertise(-40);
		} else {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			meter.answerInquiry();
		}
		idle();
	}

	private static void tapRow(Dialog dialog, int position) {
		ListView list = (ListView) dialog.findViewById(R.id.dialog_listview);
		// performItemClick with a null view, and the position passed as both position and id, runs
		// the list's item-click listener as a tap would.
		list.performItemClick(null, position, position);
		idle();
	}

	/** Icon and measure button in their connected (or disconnected) look; the dialog closed (or open again). */
	private void assertConnectedLook(Dialog dialog, boolean connected) {
		ImageView icon = (ImageView) screen.findViewById(R.id.deco_marked_top_bluetoothing);
		Button measure = (Button) screen.findViewById(R.id.deco_btn_meter);
		// getCreatedFromResId tells which drawable resource the icon and the button background
		// were made from, so the look is checked by resource id rather than by pixels.
		assertEquals(connected ? R.drawable.deco_head_bluetooth_on : R.drawable.deco_head_bluetoothbg, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(connected ? R.drawable.btn_meter_bgs : R.drawable.btn_meter_bg_un, shadowOf(measure.getBackground()).getCreatedFromResId());
		assertEquals(connected, BlueLibClass.getInstance().isConnected());
		// When disconnected, the dialog is expected to be showing again.
		assertEquals(!connected, dialog.isShowing());
	}

	private static List<String> dataButtons(Activity screen) {
		LinearLayout strip = (LinearLayout) screen.findViewById(R.id.traffic_edit_meterdata_button_ll);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			texts.add(((Button) strip.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	private static List<Object> listedMacs(Dialog dialog) {
		ListView list = (ListView) dialog.findViewById(R.id.dialog_listview);
		List<Object> macs = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item is a Map, and its "mac" entry holds the listed address.
			macs.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("mac"));
		}
		return macs;
	}

	private static java.util.Set<BluetoothAdapter.LeScanCallback> leScans() {
		// The set is empty when no LE scan is running.
		return shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks();
	}


}
