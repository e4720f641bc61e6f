/*
 * Drives ConnectThread over Robolectric's Bluetooth shadows against a MeterStandIn that reads
 * orders from the thread's socket and answers with the reading 1234. The thread connects and
 * broadcasts connectflagAction with the device address. SendMsg then writes an order, and the
 * reply comes back as an iLDMupdataAction broadcast that carries an iLDMObj, while its text is
 * added to GetCorrectRecData's list. ConnectThread keeps its reader and its Bluetooth flag in
 * static fields, so reset clears them, the meter and the data list before and after each test.
 */
package com.norribex.client.Meterbox.iLDM.CEMMeter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.norribex.client.Meterbox.Protocal.GetCorrectRecData;
import com.norribex.client.Meterbox.Protocal.iLDMObj;
import com.norribex.client.blue.MeterStandIn;
import com.norribex.client.blue.MeterMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectThreadTest {

	private MeterStandIn meter;

	/**
	 * Runs both before and after each test, so no static state from an earlier test or a failed
	 * run carries over.
	 */
	@Before
	@After
	public void reset() throws Exception {
		if (meter != null) {
			meter.switchOff();
		}
		// readthread is private and static, so it is cleared through reflection; otherwise it
		// would survive into the next test.
		Field reader = ConnectThread.class.getDeclaredField("readthread");
		reader.setAccessible(true);
		reader.set(null, null);
		ConnectThread.bluetoothflag = false;
		GetCorrectRecData.clear();
	}

	@Test
	public void sendsTheMeasureOrderAndBroadcastsTheReadingFrame() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
		final List<Intent> got = new ArrayList<Intent>();
		// One receiver on both actions collects intents in arrival order: the connect broadcast is
		// expected first and the reading second.
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add(intent);
			}
		};
		app.registerReceiver(receiver, new IntentFilter(ConnectThread.connectflagAction));
		app.registerReceiver(receiver, new IntentFilter(ConnectThread.iLDMupdataAction));

		ConnectThread link = new ConnectThread(device, adapter, app);
		link.start();
		// Waits up to five seconds for the connect step, then reads the private mmSocket to hand
		// the same socket to the MeterStandIn.
		link.join(5000);
		Field socket = ConnectThread.class.getDeclaredField("mmSocket");
		socket.setAccessible(true);
		meter = new MeterStandIn(app, (BluetoothSocket) socket.get(link), 1234);

		// Single mode asks for one reading; the exact bytes written are checked below.
		ConnectThread.SendMsg(MeterMode.Single);
		// Polls up to 100 times, 50 ms apart (about five seconds), idling the main looper so that
		// queued broadcasts are delivered, until both intents have arrived.
		for (int i = 0; i < 100 && got.size() < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}

		assertArrayEquals(new byte[] { (byte) 0xD5, (byte) 0xF0, (byte) 0xE1, 0x0D }, meter.lastOrder());
		assertEquals(2, got.size());
		assertEquals("00:11:22:33:44:55", got.get(0).getStringExtra(ConnectThread.connectok));
		iLDMObj reading = (iLDMObj) got.get(1).getSerializableExtra(ConnectThread.iLDMDataObject);
		assertEquals("1.234m", reading.getStrDataline4());
		assertEquals("", reading.getStrDataline1());
		assertEquals(1234, reading.getCADValue());
		assertEquals(0xF0, reading.getMarkType());
		assertEquals(Arrays.asList("1.234m"), GetCorrectRecData.Gettotaldatalist());
	}
}
