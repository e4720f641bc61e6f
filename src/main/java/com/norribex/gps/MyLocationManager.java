/*
 * Gets one position fix, turns it into an address and reports it through OnGPSDataCallback. start
 * either replays the cached address or registers two listeners: one on the AMap location proxy
 * every 30 seconds and one on the Android GPS provider every second. Each listener starts a
 * background reverse-geocoding task on its first fix and then unregisters its own source. The task
 * stores the address in GPSAddress and calls the callback, so both sources can report. stop
 * unregisters whatever is still active.
 */
package com.norribex.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.amap.mapapi.location.LocationManagerProxy;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class MyLocationManager {
	private Context mContext;
	private LocationManagerProxy mLocationManagerProxy;
	private LocationListener mListener;
	// 每隔30秒发起一次定位请求
	private static final int CHECK_POSITION_INTERVAL = 30 * 1000;
	private LocationManager locationManager;
	private LocationListener APIListener;

	private String GPSAddress;

	public MyLocationManager(Context context) {
		this.mContext = context;
	}

	public enum GPStype {
		NetWorkLocation, GPSLocation
	}

	public void start() {
		// A non-empty cached address is replayed as a network result and nothing new is requested;
		// an empty result from failed geocoding does not count, so the next start asks again.
		if(GPSAddress != null && !GPSAddress.equals("")){
			if(listener != null){
				listener.onGPSinfo(GPStype.NetWorkLocation, GPSAddress);
			}
		}else{
			// Each source is registered only while its field is null, so repeated starts do not
			// stack listeners; clear and stop reset the fields so that a later start registers
			// again.
			if (mLocationManagerProxy == null) {
				// 初始化定位
				mLocationManagerProxy = LocationManagerProxy.getInstance(mContext);
				// 注册监听函数
				mListener = new GeocodingLocationListener(GPStype.NetWorkLocation);
				mLocationManagerProxy.requestLocationUpdates(
						"lbs",
						CHECK_POSITION_INTERVAL, 0, mListener);
			}
			if (locationManager == null) {
				locationManager = (LocationManager) mContext
						.getSystemService(Context.LOCATION_SERVICE);
				APIListener = new GeocodingLocationListener(GPStype.GPSLocation);
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
						1000, 0, APIListener);
			}
		}

	}

	private void clear() {
		if (mListener != null) {
			mLocationManagerProxy.removeUpdates(mListener);
			mListener = null;
		}
		// 移除定位请求
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.destory();
			mLocationManagerProxy = null;
		}
	}

	/**
	 * Errors while unregistering are swallowed, so stop can be called whether or not start ran.
	 */
	public void stop() {
		try {
			Log.e("===============>", "GPS Stop");
			clear();
			if (locationManager != null) {
				locationManager.removeUpdates(APIListener);
			}
			locationManager = null;
		} catch (Exception e) {
		}
	}

	private class GeocodingLocationListener implements LocationListener {
		GPStype type;

		public GeocodingLocationListener(GPStype type) {
			this.type = type;
		}

		@Override
		public void onLocationChanged(Location location) {
			// 定位回调监听
			double lat = location.getLatitude();
			double lon = location.getLongitude();
			Log.e("========>", "GPS位置信息：" + lat + "," + lon);
			// The geocoding runs as an AsyncTask because it makes an HTTP request; the listener's
			// type travels with it into the callback.
			gpsTask gps = new gpsTask(mContext, type, lat, lon);
			gps.execute();
			// 获取到一次位置后停止对应的定位
			switch (type) {
			case NetWorkLocation:
				clear();
				break;
			case GPSLocation:
				try {
					if (locationManager != null) {
						locationManager.removeUpdates(APIListener);
					}
					locationManager = null;
				} catch (Exception e) {
				}
				break;

			default:
				break;
			}

		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	private OnGPSDataCallback listener;

	public void setOnGPSDataCallback(OnGPSDataCallback listener) {
		this.listener = listener;
	}

	public interface OnGPSDataCallback {
		public void onGPSinfo(GPStype type, String address);
	}

	/**
	 * Callback whose handler ignores every report.
	 */
	public class Callback implements OnGPSDataCallback {
		@Override
		public void onGPSinfo(GPStype type, String address) {

		}
	}

	class gpsTask extends AsyncTask<Void, Void, String> {
		Context context;
		GPStype type;
		double lat;
		double lon;

		public gpsTask(Context context, GPStype type, double lat, double lon) {
			this.context = context;
			this.type = type;
			this.lat = lat;
			this.lon = lon;
		}

		@Override
		protected String doInBackground(Void... params) {
			return ParseGeoUtil.getInstance().parseGeoByXml(
					String.valueOf(lat), String.valueOf(lon), Locale.getDefault());
		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the main thread, so the cache write and the callback happen
			// there; result is "" when geocoding failed.
			GPSAddress = result;
			if (listener != null) {
				listener.onGPSinfo(type, result);
			} 
			super.onPostExecute(result);
		}
	}
}
