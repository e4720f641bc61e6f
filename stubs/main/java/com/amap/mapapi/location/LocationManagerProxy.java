package com.amap.mapapi.location;

import android.content.Context;
import android.location.LocationListener;

/** SKELETON */
public class LocationManagerProxy {
	public static LocationManagerProxy getInstance(Context context) { return new LocationManagerProxy(); }
	public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) { }
	public void removeUpdates(LocationListener listener) { }
	public void destory() { }
}
