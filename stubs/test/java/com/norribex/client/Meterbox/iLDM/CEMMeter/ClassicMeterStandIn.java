package com.norribex.client.Meterbox.iLDM.CEMMeter;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the laser distance meter on the older classic (SPP) link: it plays the meter's side
 * of an RFCOMM socket through Robolectric's BluetoothSocket shadow, reads each measure order the
 * app writes (D5 F0 mode 0D) and answers it with one 25-byte reading frame holding the distance it
 * was given (simple distance mode, unit m, lines 1-3 blank). Its thread stays alive until stop(),
 * because the socket's pipe breaks for the app's reader once the writing thread ends.
 */
public class ClassicMeterStandIn {

	private final ExecutorService meter = Executors.newSingleThreadExecutor();
	private final ByteArrayOutputStream orders = new ByteArrayOutputStream();

	public ClassicMeterStandIn(BluetoothSocket socket, final int distanceMm) {
		final InputStream fromApp = shadowOf(socket).getOutputStreamSink();
		final OutputStream toApp = shadowOf(socket).getInputStreamFeeder();
		meter.execute(() -> {
			try {
				byte[] order = new byte[4];
				while (true) {
					for (int i = 0; i < 4; i++) {
						order[i] = (byte) fromApp.read();
					}
					synchronized (orders) {
						orders.write(order);
					}
					if (order[0] == (byte) 0xD5 && order[1] == (byte) 0xF0 && order[3] == 0x0D) {
						toApp.write(frame(distanceMm));
						toApp.flush();
					}
				}
			} catch (Exception stopped) {
				// interrupted by stop()
			}
		});
	}

	/** The 25-byte frame: D5, 3 unread bytes, status 0, mode 1, location 0, unit m, 4 lines, 0D. */
	static byte[] frame(int distanceMm) {
		ByteBuffer b = ByteBuffer.allocate(25);
		b.put((byte) 0xD5).put(new byte[3]).put((byte) 0).put((byte) 1).put((byte) 0).put((byte) 1);
		b.putInt(0xEFFFFFFF).putInt(0xEFFFFFFF).putInt(0xEFFFFFFF).putInt(distanceMm);
		return b.put((byte) 0x0D).array();
	}

	/** Every byte the app has written to the meter so far. */
	public byte[] received() {
		synchronized (orders) {
			return orders.toByteArray();
		}
	}

	public void stop() {
		meter.shutdownNow();
	}
}
