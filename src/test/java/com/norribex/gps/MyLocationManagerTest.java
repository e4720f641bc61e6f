/*
 * Checks MyLocationManager against a local GeocodeServer, which is started before each test and
 * stopped after it. A simulated network fix leads to one address callback. The network updates are
 * then removed, and a second start() reports the kept address again.
 */
package com.norribex.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en")
public class MyLocationManagerTest {

	private final GeocodeServer server = new GeocodeServer();

	@Before
	public void setUp() throws Exception {
		server.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A network fix is looked up once: its updates stop, and the next start hands on the address kept. */
	@Test
	public void networkFixIsLookedUpOnceAndKept() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The shadow lets the test push a fix and read which location requests are still
		// registered.
		ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		final List<String> got = new ArrayList<String>();
		MyLocationManager gps = new MyLocationManager(app);
		gps.setOnGPSDataCallback(new MyLocationManager.OnGPSDataCallback() {
			@Override
			public void onGPSinfo(MyLocationManager.GPStype type, String address) {
				got.add(type + " " + address);
			}
		});
		gps.start();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(22.5431);
		fix.setLongitude(114.0579);
		locations.simulateLocation(fix);
		// Polls for up to 100 passes of 50 ms, 5 s in all, idling the main looper on each pass,
		// since the address comes back from the server lookup outside the test thread.
		for (int i = 0; i < 100 && got.isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The English address follows from @Config(qualifiers = "en").
		assertEquals("NetWorkLocation " + GeocodeServer.addressFor(22.5431, 114.0579, "en"), got.get(0));
		// No network request is left, which means updates stopped after the first fix.
		assertTrue(locations.getLegacyLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());

		// The second start gives its callback from the kept address, without idling and without a
		// new fix.
		gps.start();
		assertEquals(got.get(0), got.get(1));
	}
}
