package com.norribex.client.Meterbox.iLDM.ble;

/** SKELETON */
public class BleUtil {
	public static String CONNECT_FLAG_ACTION = "BluetoothDevice_Connect_flag";
	public static String CONNECT_OK = "BluetoothDevice_Connect_ok";
	public static String CONNECT_OK_NAME = "BluetoothDevice_connectokName";
	public static String CONNECT_FAIL = "BluetoothDevice_Connect_fail";
	public static String DEVICE_NAME = "LDM";
	public static boolean AUTO_CONNECT = false;
}
