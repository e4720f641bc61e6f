package com.norribex.client.blue.ble;

/** SKELETON */
public class BleDataHandleClass {
	private static BleDataHandleClass instance;
	public static BleDataHandleClass getInstance() { if (instance == null) instance = new BleDataHandleClass(); return instance; }
	public void AddBytes(byte[] chunk) { }
	public void setOnBluetoothDataCallback(BluetoothDataCallback callback) { }
	public interface BluetoothDataCallback { void onCompleteBytes(byte[] frame); }
}
