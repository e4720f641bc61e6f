package com.amap.mapapi.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Stand-in for the old AMap (MapABC) location SDK's LocationManagerProxy, which no registry
 * serves. It hands on to Android's own LocationManager: AMap's "lbs" provider, its network
 * location, becomes the platform's network provider, so fixes come from the platform.
 */
public class LocationManagerProxy {

	private LocationManager locationManager;

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
		// Ignores provider, unlike AMap: every request uses the network provider.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, listener);
	}

	public void removeUpdates(LocationListener listener) {
		locationManager.removeUpdates(listener);
	}

	public void destory() {
		locationManager = null;
	}
}
