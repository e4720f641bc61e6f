package com.norribex.client.blue.ble;

import com.norribex.client.blue.obj.BaseIidmDataObj;

/** SKELETON */
public class BleMeterDataClass {
	private static BleMeterDataClass instance;
	public static BleMeterDataClass getInstance() { if (instance == null) instance = new BleMeterDataClass(); return instance; }
	public void LoadData(byte[] frame) { }
	public void setOnDataCallback(BleMeterDataCallback callback) { }
	public interface BleMeterDataCallback { void onMeterData(BaseIidmDataObj obj); }
}
