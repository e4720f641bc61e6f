package com.norribex.client.blue;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.client.Meterbox.Protocal.GetCorrectRecData;
import com.norribex.client.Meterbox.iLDM.R;
import com.norribex.client.blue.ble.BleDataHandleClass;
import com.norribex.client.blue.ble.BleLibClass;
import com.norribex.client.blue.ble.BleService;
import com.norribex.client.blue.classic.ClassicLibClass;
import com.norribex.client.blue.classic.ClassicMeterDataClass;
import com.norribex.client.blue.classic.ConnectThread;
import com.norribex.client.blue.obj.BaseIidmDataObj;
import com.norribex.client.blue.obj.iLDMDataObj;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The meter dialog as the main screen joins it: BlueLibClass initialised with the app's context,
 * the dialog shown, its listener set; the meters are MeterStandIns.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothViewTest {
	private static final byte[] MEASURE = { (byte) 0xD5, (byte) 0xF0, (byte) 0xE1, 0x0D };
	private Application app;
	private BlueLibClass blue;
	private BluetoothView view;
	private final List<MeterStandIn> meters = new ArrayList<>();
	private final List<BluetoothStateClass> states = new ArrayList<>();
	private final List<BaseIidmDataObj> readings = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		resetStatics();
		app = RuntimeEnvironment.getApplication();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BleService service = Robolectric.setupService(BleService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class), service.onBind(new Intent()));
		blue = BlueLibClass.getInstance();
		blue.initBlueLib(app);
		view = new BluetoothView(app, R.style.Dialog_style);
		view.show();
		view.setBluetoothCallback(new BluetoothView.OnBlueViewCallBack() {
			public void onConnectState(BluetoothStateClass s, String msg) { states.add(s); }
			public void onDataObject(BaseIidmDataObj o) { readings.add(o); }
		});
		idle();
	}

	@After
	public void tearDown() throws Exception {
		for (MeterStandIn m : meters) m.switchOff();
		resetStatics();
	}

	@Test
	public void searchListsBleAndClassicMeters() {
		MeterStandIn ble = meter("00:11:22:33:44:01", BluetoothDevice.DEVICE_TYPE_LE);
		MeterStandIn classic = meter("00:11:22:33:44:02", BluetoothDevice.DEVICE_TYPE_CLASSIC);
		view.findViewById(R.id.dialog_image_search).performClick();
		ble.advertise(-40);
		// BLE is scanned for 10 s, then classic discovery runs until the system ends it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		classic.answerInquiry();
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		idle();

		assertEquals(List.of("00:11:22:33:44:01", "00:11:22:33:44:02"), listedMacs());
		assertEquals(app.getString(R.string.Bluetooth_Searched), title());
		// The screen hears the search end with nothing connected, and searches again.
		assertEquals(List.of(BluetoothStateClass.searchOver), states);
		assertFalse(blue.isConnected());
	}

	@Test
	public void bleMeterConnectsMeasuresAndDrops() throws Exception {
		MeterStandIn ble = meter("00:11:22:33:44:01", BluetoothDevice.DEVICE_TYPE_LE);
		pick(ble);
		assertEquals(List.of(BluetoothStateClass.connecting, BluetoothStateClass.connectSuccess, BluetoothStateClass.connectService), states);
		assertEquals(app.getString(R.string.Bluetooth_ConnectInfo3), title());
		assertTrue(blue.isConnected());

		blue.sendMeasureOrder();
		idle();
		assertArrayEquals(MEASURE, ble.lastOrder());
		assertEquals("1.234m", ((iLDMDataObj) readings.get(0)).getStrDataline4());

		ble.switchOff();
		idle();
		assertEquals(BluetoothStateClass.connectDisconnect, states.get(states.size() - 1));
		assertFalse(blue.isConnected());
	}

	@Test
	public void classicMeterConnectsMeasuresAndDrops() throws Exception {
		MeterStandIn classic = meter("00:11:22:33:44:02", BluetoothDevice.DEVICE_TYPE_CLASSIC);
		pick(classic);
		await(() -> classic.linked() && states.contains(BluetoothStateClass.connectSuccess));
		assertEquals(List.of(BluetoothStateClass.connecting, BluetoothStateClass.connectSuccess), states);
		assertTrue(blue.isConnected());

		blue.sendMeasureOrder();
		await(() -> readings.size() == 1);
		assertArrayEquals(MEASURE, classic.lastOrder());
		assertEquals("1.234m", ((iLDMDataObj) readings.get(0)).getStrDataline4());

		classic.switchOff();
		idle();
		assertEquals(BluetoothStateClass.connectDisconnect, states.get(states.size() - 1));
		assertFalse(blue.isConnected());
	}

	/** A classic link that cannot be made reports connectfails; a measure order then goes nowhere. */
	@Test
	public void classicConnectFailureIsReported() throws Exception {
		MeterStandIn classic = meter("00:11:22:33:44:02", BluetoothDevice.DEVICE_TYPE_CLASSIC);
		search(classic);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		tapRow(0);
		await(() -> states.contains(BluetoothStateClass.connectfails));
		assertEquals(List.of(BluetoothStateClass.connecting, BluetoothStateClass.connectfails), states);
		assertFalse(blue.isConnected());
		blue.sendMeasureOrder();
		idle();
		assertNull(classic.lastOrder());
		assertTrue(readings.isEmpty());
	}

	private MeterStandIn meter(String mac, int type) {
		MeterStandIn m = new MeterStandIn(app, mac, type, 1234);
		meters.add(m);
		return m;
	}

	private void pick(MeterStandIn meter) {
		search(meter);
		tapRow(0);
	}

	/** Searches until the meter is listed: BLE by its advertisement, classic by discovery after 10 s. */
	private void search(MeterStandIn meter) {
		view.findViewById(R.id.dialog_image_search).performClick();
		if (meter.getDevice().getType() == BluetoothDevice.DEVICE_TYPE_LE) {
			meter.advertise(-40);
		} else {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			meter.answerInquiry();
		}
		idle();
	}

	private void tapRow(int position) {
		ListView list = (ListView) view.findViewById(R.id.dialog_listview);
		list.performItemClick(null, position, position);
		idle();
	}

	private List<Object> listedMacs() {
		ListView list = (ListView) view.findViewById(R.id.dialog_listview);
		List<Object> macs = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			macs.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("mac"));
		}
		return macs;
	}

	private String title() {
		return ((TextView) view.findViewById(R.id.Bluetooth_dialogTitle)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static void resetStatics() throws Exception {
		setStatic(BlueLibClass.class, "mblueLib", null);
		setStatic(BleLibClass.class, "myble", null);
		setStatic(ClassicLibClass.class, "myclassic", null);
		setStatic(BleDataHandleClass.class, "myhandleclass", null);
		setStatic(ClassicMeterDataClass.class, "mymeterclass", null);
		setStatic(ConnectThread.class, "readthread", null);
		ConnectThread.bluetoothflag = false;
		GetCorrectRecData.clear();
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
