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

import com.norribex.client.Meterbox.Protocal.GetCorrectRecData;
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

@RunWith(RobolectricTestRunner.class)
public class MeterLinkTest {
	private Application app;
	private final List<MeterStandIn> meters = new ArrayList<>();
	private final List<BluetoothStateClass> states = new ArrayList<>();
	private final List<BaseIidmDataObj> readings = new ArrayList<>();
	private final List<BluetoothDevice> found = new ArrayList<>();
	private final List<DeviceTypeClass> types = new ArrayList<>();
	private BlueLibClass blue;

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
		blue.setBluetoothCallback(new BlueLibClass.BlueCallBack() {
			public void onConnectState(BluetoothStateClass s, String msg) { states.add(s); }
			public void onDataObject(BaseIidmDataObj o) { readings.add(o); }
			public void onInitState(boolean b) { }
			public void onServiceInit(boolean b) { }
			public void onDevices(BluetoothDevice d, DeviceTypeClass t) { found.add(d); types.add(t); }
			public void onDeviceType(DeviceTypeClass t) { }
		});
		idle();
	}

	@After
	public void tearDown() throws Exception {
		for (MeterStandIn m : meters) m.switchOff();
		resetStatics();
	}

	private MeterStandIn meter(String mac, int type, int mm) {
		MeterStandIn m = new MeterStandIn(app, mac, type, mm);
		meters.add(m);
		return m;
	}

	@Test
	public void searchListsBleAndClassicMeters() throws Exception {
		MeterStandIn ble = meter("00:11:22:33:44:01", BluetoothDevice.DEVICE_TYPE_LE, 1234);
		MeterStandIn classic = meter("00:11:22:33:44:02", BluetoothDevice.DEVICE_TYPE_CLASSIC, 1234);
		blue.searchBlueDevice();
		ble.advertise(-40);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		classic.answerInquiry();
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		idle();
		assertEquals(List.of(ble.getDevice(), classic.getDevice()), found);
		assertEquals(List.of(DeviceTypeClass.BLE, DeviceTypeClass.CLASSIC), types);
		assertTrue(states.contains(BluetoothStateClass.searchOver));
		assertFalse(blue.isConnected());
	}

	@Test
	public void bleMeterConnectsMeasuresAndDrops() throws Exception {
		MeterStandIn ble = meter("00:11:22:33:44:01", BluetoothDevice.DEVICE_TYPE_LE, 1234);
		blue.connectDevice(ble.getDevice(), DeviceTypeClass.BLE);
		idle();
		assertTrue(states.contains(BluetoothStateClass.connectService));
		assertTrue(blue.isConnected());
		blue.sendMeasureOrder();
		idle();
		assertArrayEquals(new byte[] { (byte) 0xD5, (byte) 0xF0, (byte) 0xE1, 0x0D }, ble.lastOrder());
		assertEquals(1, readings.size());
		assertEquals("1.234m", ((iLDMDataObj) readings.get(0)).getStrDataline4());
		ble.switchOff();
		idle();
		assertEquals(BluetoothStateClass.connectDisconnect, states.get(states.size() - 1));
		assertFalse(blue.isConnected());
	}

	@Test
	public void classicMeterConnectsMeasuresAndDrops() throws Exception {
		MeterStandIn classic = meter("00:11:22:33:44:02", BluetoothDevice.DEVICE_TYPE_CLASSIC, 1234);
		blue.connectDevice(classic.getDevice(), DeviceTypeClass.CLASSIC);
		await(() -> states.contains(BluetoothStateClass.connectSuccess) && classic.linked());
		assertTrue(blue.isConnected());
		blue.sendMeasureOrder();
		await(() -> readings.size() == 1);
		assertArrayEquals(new byte[] { (byte) 0xD5, (byte) 0xF0, (byte) 0xE1, 0x0D }, classic.lastOrder());
		assertEquals("1.234m", ((iLDMDataObj) readings.get(0)).getStrDataline4());
		classic.switchOff();
		idle();
		assertEquals(BluetoothStateClass.connectDisconnect, states.get(states.size() - 1));
		assertFalse(blue.isConnected());
	}

	/** A classic link that cannot be made reports connectfails; a measure order then goes nowhere. */
	@Test
	public void classicConnectFailureIsReported() throws Exception {
		MeterStandIn classic = meter("00:11:22:33:44:02", BluetoothDevice.DEVICE_TYPE_CLASSIC, 1234);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		blue.connectDevice(classic.getDevice(), DeviceTypeClass.CLASSIC);
		await(() -> states.contains(BluetoothStateClass.connectfails));
		assertEquals(List.of(BluetoothStateClass.connecting, BluetoothStateClass.connectfails), states);
		assertFalse(blue.isConnected());
		blue.sendMeasureOrder();
		idle();
		assertNull(classic.lastOrder());
		assertTrue(readings.isEmpty());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static void resetStatics() throws Exception {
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
