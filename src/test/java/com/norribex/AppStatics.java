package com.norribex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norribex.client.Meterbox.Protocal.GetCorrectRecData;
import com.norribex.client.blue.BlueLibClass;
import com.norribex.client.blue.ble.BleDataHandleClass;
import com.norribex.client.blue.ble.BleLibClass;
import com.norribex.client.blue.classic.ClassicLibClass;
import com.norribex.client.blue.classic.ClassicMeterDataClass;
import com.norribex.client.blue.classic.ConnectThread;
import com.norribex.meterbox.ildm.dao.ArchMoldDao;
import com.norribex.meterbox.ildm.dao.ArchRecDetailDao;
import com.norribex.meterbox.ildm.dao.ArchRecSumDao;
import com.norribex.meterbox.ildm.dao.DaoCenter;
import com.norribex.meterbox.ildm.dao.MeasureDataDao;
import com.norribex.meterbox.ildm.dao.TrafficAccidentDao;
import com.norribex.meterbox.ildm.dao.TrafficRecDetailDao;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

/**
 * For the tests: Robolectric keeps statics between the tests of one JVM, where the app would
 * start in a new process, and runs the main looper only when asked.
 */
public final class AppStatics {

	/** The app's singletons, each held in a static field of its own type. */
	private static final Class<?>[] SINGLETONS = { DaoCenter.class, TrafficAccidentDao.class, TrafficRecDetailDao.class,
			ArchMoldDao.class, ArchRecSumDao.class, ArchRecDetailDao.class, MeasureDataDao.class, BlueLibClass.class,
			BleLibClass.class, BleDataHandleClass.class, ClassicLibClass.class, ClassicMeterDataClass.class };

	/** Drops the singletons, the classic link's reader and the readings, as a new start would. */
	public static void reset() throws Exception {
		for (Class<?> c : SINGLETONS) {
			for (Field f : c.getDeclaredFields()) {
				// Only fields typed as the class itself are cleared; other statics such as
				// constants keep their value.
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		// The name must match the private field, or getDeclaredField throws NoSuchFieldException.
		Field reader = ConnectThread.class.getDeclaredField("readthread");
		reader.setAccessible(true);
		reader.set(null, null);
		ConnectThread.bluetoothflag = false;
		GetCorrectRecData.clear();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done holds, for up to five seconds. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// 500 rounds of 10 ms make the five seconds. The looper runs after each sleep, so work
		// posted from background threads gets done.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		// Checked once more, so a condition never met fails the test instead of returning quietly.
		assertTrue(done.getAsBoolean());
	}
}
