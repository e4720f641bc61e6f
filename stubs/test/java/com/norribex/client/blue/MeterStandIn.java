package com.norribex.client.blue;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.norribex.client.blue.classic.ConnectThread;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * Stands in for the laser distance meter, a Bluetooth device, under Robolectric. It plays the
 * meter's side through Robolectric's Bluetooth shadows: it is seen by an LE scan or by classic
 * discovery under the name "LDM"; over GATT it offers service 0xFFF0 with a notify and a write
 * characteristic; over SPP it sits at the far end of the app's RFCOMM socket. Either way it answers
 * each measure order D5 F0 &lt;mode&gt; 0D with one 25-byte reading frame (D5 ... 0D: status 0,
 * mode 1 = distance, location 0, unit m, lines 1-3 blank, line 4 the distance in mm), built from
 * the distance it is given; over GATT the frame goes out as notifications of 20 and 5 bytes.
 */
public class MeterStandIn {
	public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final Context context;
	private final BluetoothDevice device;
	private final BluetoothGattCharacteristic notify;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final int distance;
	private BluetoothGatt gatt;
	private Thread spp;
	private volatile boolean on = true;
	private volatile BluetoothSocket socket;
	private volatile byte[] lastOrder;

	/**
	 * A meter with this address; type is BluetoothDevice.DEVICE_TYPE_LE for a BLE meter, or
	 * DEVICE_TYPE_CLASSIC for one that talks SPP. The adapter must be on.
	 */
	public MeterStandIn(Context context, String address, int type, int distanceMm) {
		this(context, address, type, distanceMm, null);
	}

	/** A classic meter at the far end of the given RFCOMM socket (the older CEMMeter link). */
	public MeterStandIn(Context context, BluetoothSocket socket, int distanceMm) {
		this(context, socket.getRemoteDevice().getAddress(), BluetoothDevice.DEVICE_TYPE_CLASSIC, distanceMm, socket);
	}

	private MeterStandIn(Context context, String address, int type, int distanceMm, BluetoothSocket socket) {
		this.context = context;
		this.socket = socket;
		this.distance = distanceMm;
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName("LDM");
		shadowOf(device).setType(type);

		final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(notify);
		service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		// On the app's connectGatt: offer the service, stand between the GATT and the app's
		// callback (to hear writes), and accept the link once connectGatt has returned.
		shadowOf(device).setGattConnectionInterceptor(g -> {
			gatt = g;
			shadowOf(g).addDiscoverableService(service);
			shadowOf(g).setGattCallback(new Air(shadowOf(g).getGattCallback()));
			main.post(() -> {
				if (on) linkChange(BluetoothProfile.STATE_CONNECTED);
			});
		});

		if (type != BluetoothDevice.DEVICE_TYPE_LE) {
			spp = new Thread(this::serveSpp, "meter " + address);
			spp.start();
		}
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	/** The last measure order the meter heard, over either link, or null. */
	public byte[] lastOrder() {
		return lastOrder;
	}

	/** One advertisement, heard by every LE scan that is running. */
	public void advertise(int rssi) {
		for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
			// The scan record is empty, while a real advertisement hands onLeScan its raw
			// advertising data.
			cb.onLeScan(device, rssi, new byte[0]);
		}
	}

	/** Answers an inquiry: while the adapter is discovering, the system reports the meter as found. */
	public void answerInquiry() {
		if (BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
			Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
			found.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
			context.sendBroadcast(found);
		}
	}

	/**
	 * The meter is switched off: a GATT link drops, an SPP link breaks (the app's reader ends on
	 * the broken pipe) and the system reports the ACL link gone.
	 */
	public void switchOff() throws InterruptedException {
		on = false;
		linkChange(BluetoothProfile.STATE_DISCONNECTED);
		if (spp != null) {
			spp.interrupt();
			spp.join(5000);
			if (socket != null) {
				Intent lost = new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED);
				lost.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
				context.sendBroadcast(lost);
			}
		}
	}

	/** Tells the app's open GATT of the link's new state; one that the app has closed hears nothing, as on a phone. */
	private void linkChange(int state) {
		if (gatt != null && !shadowOf(gatt).isClosed()) {
			// The status is always GATT_SUCCESS, even when the meter switches off; on a phone a
			// lost link usually reports an error status instead.
			shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, state);
		}
	}

	/** The reading frame for a single distance, as the meter sends it. */
	public static byte[] frame(int mm) {
		return new byte[] { (byte) 0xD5, 0, 0, 0, 0, 1, 0, 1,
				(byte) 0xEF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
				(byte) 0xEF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
				(byte) 0xEF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
				(byte) (mm >> 24), (byte) (mm >> 16), (byte) (mm >> 8), (byte) mm, 0x0D };
	}

	private static boolean isMeasureOrder(byte[] b) {
		return b != null && b.length == 4 && b[0] == (byte) 0xD5 && b[1] == (byte) 0xF0 && b[3] == 0x0D;
	}

	/** Sends the frame as notifications, once the app has switched them on. */
	private void notifyReading(BluetoothGattCallback app) {
		BluetoothGattDescriptor cccd = notify.getDescriptor(CCCD);
		if (!Arrays.equals(cccd.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) return;
		byte[] f = frame(distance);
		for (int i = 0; i < f.length; i += 20) {
			notify.setValue(Arrays.copyOfRange(f, i, Math.min(i + 20, f.length)));
			app.onCharacteristicChanged(gatt, notify);
		}
	}

	/** The radio between the app's GATT and its callback: passes everything on, and hears writes. */
	private class Air extends BluetoothGattCallback {
		/**
		 * Only the four callbacks below reach the app; any other the GATT reports, such as a read
		 * or an MTU change, ends in BluetoothGattCallback's empty defaults.
		 */
		private final BluetoothGattCallback app;

		Air(BluetoothGattCallback app) {
			this.app = app;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			app.onDescriptorWrite(g, d, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			app.onCharacteristicWrite(g, c, status);
			if (WRITE.equals(c.getUuid()) && isMeasureOrder(c.getValue())) {
				lastOrder = c.getValue().clone();
				main.post(() -> {
					if (on) notifyReading(app);
				});
			}
		}
	}

	/**
	 * SPP side: waits for the app's link to this device, then reads its orders and writes a frame
	 * for each, until the app closes that link; then waits for the next. This thread is the only
	 * writer of the app's input, so the app's reader sees the pipe break when it ends.
	 */
	private void serveSpp() {
		try {
			while (on) {
				while (socket == null) {
					socket = appSocket();
					if (socket == null) Thread.sleep(10);
				}
				serve(socket);
				socket = null;
			}
		} catch (InterruptedException e) {
			// switched off
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void serve(BluetoothSocket link) throws Exception {
		InputStream orders = shadowOf(link).getOutputStreamSink();
		OutputStream replies = shadowOf(link).getInputStreamFeeder();
		byte[] order = new byte[4];
		int n = 0;
		while (on && link.isConnected()) {
			if (orders.available() == 0) {
				Thread.sleep(10);
				continue;
			}
			// Keeps the last four bytes heard; a whole order is answered.
			byte b = (byte) orders.read();
			if (n == 4) {
				System.arraycopy(order, 1, order, 0, 3);
				n = 3;
			}
			order[n++] = b;
			if (n == 4 && isMeasureOrder(order)) {
				lastOrder = order.clone();
				replies.write(frame(distance));
				replies.flush();
				n = 0;
			}
		}
	}

	/**
	 * The app's RFCOMM socket to this device, once its link is up: the socket that ConnectThread's
	 * reader holds (private, read by reflection), or null.
	 */
	private BluetoothSocket appSocket() throws Exception {
		Field f = ConnectThread.class.getDeclaredField("readthread");
		f.setAccessible(true);
		Thread reader = (Thread) f.get(null);
		if (reader == null || !reader.isAlive()) return null;
		Field s = reader.getClass().getDeclaredField("mmSocket");
		s.setAccessible(true);
		BluetoothSocket sock = (BluetoothSocket) s.get(reader);
		return sock != null && device.getAddress().equals(sock.getRemoteDevice().getAddress()) ? sock : null;
	}
}
