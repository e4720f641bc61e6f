/*
 * Feeds BleDataHandleClass byte chunks the way BLE notifications would arrive them, and checks
 * that its callback receives only complete frames built by MeterStandIn.frame.
 */
package com.norribex.client.blue.ble;

import static org.junit.Assert.*;

import com.norribex.client.blue.BleUtil;
import com.norribex.client.blue.MeterStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BleDataHandleClassTest {

	/** The singleton outlives one test in Robolectric's JVM. */
	@Before
	@After
	public void resetSingleton() throws Exception {
		// Clears the private static myhandleclass by reflection before and after each test, so no
		// earlier instance keeps its callback in place.
		Field f = BleDataHandleClass.class.getDeclaredField("myhandleclass");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Chunks become whole frames: empty notifications, noise and a frame without its 0D end are skipped. */
	@Test
	public void reassemblesFramesFromChunks() {
		final List<byte[]> frames = new ArrayList<>();
		BleDataHandleClass handle = BleDataHandleClass.getInstance();
		handle.setOnBluetoothDataCallback(new BleDataHandleClass.BluetoothDataCallback() {
			public void onCompleteBytes(byte[] data) { frames.add(data); }
		});
		byte[] good = MeterStandIn.frame(1234);
		byte[] broken = MeterStandIn.frame(99);
		// Zeroing the last of the 25 bytes removes the frame's 0D end.
		broken[24] = 0;
		// The stream is three noise bytes, then the broken frame, then the good frame twice: 3 +
		// 25 + 25 + 25 = 78 bytes.
		byte[] stream = new byte[3 + 25 + 25 + 25];
		stream[0] = 0x11;
		stream[1] = 0x22;
		stream[2] = 0x0D;
		System.arraycopy(broken, 0, stream, 3, 25);
		System.arraycopy(good, 0, stream, 28, 25);
		System.arraycopy(good, 0, stream, 53, 25);

		assertEquals("", BleUtil.dec_hex(null));
		handle.AddBytes(null);
		// Slicing 78 bytes in steps of 20 gives chunks of 20, 20, 20 and 18, so frames are split
		// across chunks.
		for (int i = 0; i < stream.length; i += 20) {
			handle.AddBytes(Arrays.copyOfRange(stream, i, Math.min(i + 20, stream.length)));
		}

		// Only the two good frames come out.
		assertEquals(2, frames.size());
		assertArrayEquals(good, frames.get(0));
		assertArrayEquals(good, frames.get(1));
	}
}
