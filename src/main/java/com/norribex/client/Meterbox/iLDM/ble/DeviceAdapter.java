package com.norribex.client.Meterbox.iLDM.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/** SKELETON */
public class DeviceAdapter extends BaseAdapter {
	private List<BluetoothDevice> devices;
	public DeviceAdapter(Context context, List<BluetoothDevice> devices, List<Map<String, Object>> listmap, Map<String, Integer> rssi) { this.devices = devices; }
	public int getCount() { return devices.size(); }
	public Object getItem(int position) { return devices.get(position); }
	public long getItemId(int position) { return position; }
	public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
