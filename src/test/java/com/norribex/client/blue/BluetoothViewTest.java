package com.norribex.client.blue;

import com.norribex.AppStatics;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.norribex.client.Meterbox.iLDM.R;
import com.norribex.client.blue.ble.BleService;
import com.norribex.client.blue.obj.BaseIidmDataObj;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The meter dialog as the main screen joins it, with a listener that records what it hands on. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothViewTest {
	/**
	 * A field, so tearDown can switch the meter off even when an assert fails.
	 */
	private MeterStandIn classic;

	@After
	public void tearDown() throws Exception {
		if (classic != null) classic.switchOff();
		// Runs after the test as well, so statics are clean on both sides.
		resetStatics();
	}

	/** Singletons and statics outlive one test in Robolectric's JVM. */
	@Before
	public void resetStatics() throws Exception {
		AppStatics.reset();
	}

	/** A classic link that cannot be made (the radio went off after the search) reports connectfails; a measure order then goes nowhere. */
	@Test
	public void classicConnectFailureIsReported() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		classic = new MeterStandIn(app, "00:11:22:33:44:02", BluetoothDevice.DEVICE_TYPE_CLASSIC, 1234);
		final List<BluetoothStateClass> states = new ArrayList<>();
		final List<BaseIidmDataObj> readings = new ArrayList<>();
		BlueLibClass.getInstance().initBlueLib(app);
		BluetoothView view = new BluetoothView(app, R.style.Dialog_style);
		view.show();
		view.setBluetoothCallback(new BluetoothView.OnBlueViewCallBack() {
			public void onConnectState(BluetoothStateClass s, String msg) { states.add(s); }
			public void onDataObject(BaseIidmDataObj o) { readings.add(o); }
		});
		view.findViewById(R.id.dialog_image_search).performClick();
		// BLE is scanned for 10 s before classic discovery starts; only then does an inquiry
		// answer list the meter.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		classic.answerInquiry();
		shadowOf(Looper.getMainLooper()).idle();

		// Turning the adapter off after the search and before the tap is what makes the classic
		// connect fail.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		((ListView) view.findViewById(R.id.dialog_listview)).performItemClick(null, 0, 0);
		// The result does not come from the main looper alone, so the loop sleeps and drains it
		// until connectfails arrives, for at most about 5 s (500 × 10 ms).
		for (int i = 0; i < 500 && !states.contains(BluetoothStateClass.connectfails); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Exactly these two states in this order: no connected state slips in between.
		assertEquals(List.of(BluetoothStateClass.connecting, BluetoothStateClass.connectfails), states);
		assertFalse(BlueLibClass.getInstance().isConnected());
		BlueLibClass.getInstance().sendMeasureOrder();
		shadowOf(Looper.getMainLooper()).idle();
		// A null last order means nothing reached the meter.
		assertNull(classic.lastOrder());
		assertTrue(readings.isEmpty());
	}

	/** A new search tells the list at once that it is empty, so no row of the last search is left to tap. */
	@Test
	public void newSearchEmptiesTheList() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		classic = new MeterStandIn(app, "00:11:22:33:44:02", BluetoothDevice.DEVICE_TYPE_CLASSIC, 1234);
		BluetoothView view = showView(app, new ArrayList<String>());
		view.findViewById(R.id.dialog_image_search).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		classic.answerInquiry();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) view.findViewById(R.id.dialog_listview);
		assertEquals(1, list.getCount());

		view.findViewById(R.id.dialog_image_search).performClick();
		// Checked straight after the click without idling, so the list must be emptied within the
		// click itself.
		assertEquals(0, list.getCount());
	}

	/** Classic discovery follows only the latest search's BLE time, and not a search that was stopped. */
	@Test
	public void searchFallbackFollowsTheLatestSearchAndStopsWithIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothView view = showView(app, new ArrayList<String>());
		view.findViewById(R.id.dialog_image_search).performClick();
		// The first search's BLE time would end at 10 s; the second click at 5 s restarts it, so
		// it ends at 15 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		view.findViewById(R.id.dialog_image_search).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// At 11 s (5 + 6) only the first search's time has passed, so discovery must not have
		// started.
		assertFalse(adapter.isDiscovering());

		BlueLibClass.getInstance().stopSearchBlueDevice();
		// Ten more seconds go past the second search's end at 15 s; a stopped search still starts
		// no discovery.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertFalse(adapter.isDiscovering());
	}

	/** With two BLE meters linked (and a second client of the service), the one that drops is reported and unlinked; the other keeps measuring. */
	@Test
	public void aDroppedBleMeterLeavesTheOtherLinked() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Registers the BleService that binds will receive.
		ServiceController<BleService> service = MeterScreenTest.bleOn(app);
		MeterStandIn first = new MeterStandIn(app, "00:11:22:33:44:01", BluetoothDevice.DEVICE_TYPE_LE, 1234);
		MeterStandIn second = new MeterStandIn(app, "00:11:22:33:44:03", BluetoothDevice.DEVICE_TYPE_LE, 1234);
		List<String> states = new ArrayList<>();
		BluetoothView view = showView(app, states);
		view.findViewById(R.id.dialog_image_search).performClick();
		first.advertise(-40);
		second.advertise(-50);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) view.findViewById(R.id.dialog_listview);
		list.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping both rows links both meters.
		list.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		((BleService.LocalBinder) service.get().onBind(new Intent())).getService();

		first.switchOff();
		shadowOf(Looper.getMainLooper()).idle();
		// The last state names the address of the meter that dropped.
		assertEquals("connectDisconnect 00:11:22:33:44:01", states.get(states.size() - 1));
		BlueLibClass.getInstance().sendMeasureOrder();
		shadowOf(Looper.getMainLooper()).idle();
		// The measure order still reaches the meter that stayed linked.
		assertArrayEquals(new byte[] { (byte) 0xD5, (byte) 0xF0, (byte) 0xE1, 0x0D }, second.lastOrder());
	}

	/** The dialog over the meter library, shown, with a listener that notes each state and its address. */
	private static BluetoothView showView(Application app, final List<String> states) {
		BlueLibClass.getInstance().initBlueLib(app);
		BluetoothView view = new BluetoothView(app, R.style.Dialog_style);
		view.show();
		view.setBluetoothCallback(new BluetoothView.OnBlueViewCallBack() {
			public void onConnectState(BluetoothStateClass s, String msg) { states.add(s + " " + msg); }
			public void onDataObject(BaseIidmDataObj o) { }
		});
		// Runs the work the dialog posted when shown, before the test clicks anything.
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}
}
