package com.norribex.client.Meterbox.iLDM.ble;

import com.norribex.client.blue.classic.ConnectThread;

/**
 * Settings of DeviceListActivity. The connect-result action and extras are those that the
 * classic ConnectThread broadcasts.
 */
public class BleUtil {
    /**
     * These values are copied from ConnectThread's statics when the class loads, so reassigning
     * one here does not change what ConnectThread broadcasts.
     */
    public static String CONNECT_FLAG_ACTION = ConnectThread.connectflagAction;
    public static String CONNECT_OK = ConnectThread.connectok;
    public static String CONNECT_OK_NAME = ConnectThread.connectokName;
    public static String CONNECT_FAIL = ConnectThread.connectfail;
    // Advertised name of the meter that AUTO_CONNECT picks
    public static String DEVICE_NAME = "LDM";
    // Off: with it on, a saved meter or one named DEVICE_NAME is picked 4 s after it is scanned
    public static boolean AUTO_CONNECT = false;
}
