package com.norribex.client.blue.classic;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.norribex.client.Meterbox.Protocal.iLDMObj;
import com.norribex.client.blue.BluetoothStateClass;
import com.norribex.client.blue.DeviceTypeClass;
import com.norribex.client.blue.MeterMode;

/** SKELETON */
public class ClassicLibClass {
	private static ClassicLibClass instance;
	public static ClassicLibClass getInstance() { if (instance == null) instance = new ClassicLibClass(); return instance; }
	public void initClassic(Context context) { }
	public void setClassicLeCallback(BlueClassicCallback callback) { }
	public void setBlueName(String name) { }
	public void startDiscoverDevice() { }
	public void stopDiscoverDevice() { }
	public void sendMeasureOrder() { }
	public void sendMeasureOrder(MeterMode mode) { }
	public boolean isConnect() { return false; }
	public void connectDevice(BluetoothDevice device) { }
	public void destroy() { }

	public interface BlueClassicCallback {
		void onInitState(boolean state);
		void onConnectState(BluetoothStateClass state, String msg);
		void onDeviceType(DeviceTypeClass type);
		void onDataObject(iLDMObj obj);
		void onDevices(BluetoothDevice device, DeviceTypeClass type);
	}
}
