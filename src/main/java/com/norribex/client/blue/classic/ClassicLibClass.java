package com.norribex.client.blue.classic;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.norribex.client.Meterbox.Protocal.iLDMObj;
import com.norribex.client.blue.BluetoothStateClass;
import com.norribex.client.blue.DeviceTypeClass;
import com.norribex.client.blue.MeterMode;

/**
 * Classic (SPP) Bluetooth layer beside BleLibClass: discovery through the adapter, the link and
 * the readings through ConnectThread. ConnectThread's broadcasts and the system's discovery and
 * link broadcasts become BlueClassicCallback calls.
 */
public class ClassicLibClass {
	private static ClassicLibClass myclassic;

	private Context mContext;
	private BluetoothAdapter mBluetoothAdapter;
	private ConnectThread mConnectThread;
	private BlueClassicCallback classicCallback;
	private boolean isInit;
	private boolean mConnected;
	private String mAddress;
	private String BlueName = "LDM";

	public static synchronized ClassicLibClass getInstance() {
		if (myclassic == null)
			myclassic = new ClassicLibClass();
		return myclassic;
	}

	private final BroadcastReceiver mClassicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// Read for every action but used only for ACTION_FOUND and ACTION_ACL_DISCONNECTED,
			// where the system supplies it.
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (BluetoothDevice.ACTION_FOUND.equals(action))
			{
				// Devices found by discovery are reported as classic, so BlueLibClass connects
				// them through this layer.
				if (classicCallback != null && device != null)
				{
					classicCallback.onDevices(device, DeviceTypeClass.CLASSIC);
				}
			}
			else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
			{
				if (classicCallback != null)
				{
					classicCallback.onConnectState(BluetoothStateClass.searchOver, "");
				}
			}
			else if (ConnectThread.connectflagAction.equals(action))
			{
				// ConnectThread puts the address under connectok on success, under connectfail
				// otherwise.
				String address = intent.getStringExtra(ConnectThread.connectok);
				BluetoothStateClass state;
				// A null connectok extra means failure. The address then comes from connectfail
				// and may itself be null.
				if (address != null)
				{
					mConnected = true;
					// Kept so that an ACL_DISCONNECTED notice for any other device is ignored.
					mAddress = address;
					state = BluetoothStateClass.connectSuccess;
				}
				else
				{
					mConnected = false;
					address = intent.getStringExtra(ConnectThread.connectfail);
					state = BluetoothStateClass.connectfails;
				}
				if (classicCallback != null)
				{
					classicCallback.onConnectState(state, address);
				}
			}
			else if (ConnectThread.iLDMupdataAction.equals(action))
			{
				// A broadcast without the object is dropped rather than passed on as null.
				iLDMObj obj = (iLDMObj) intent.getSerializableExtra(ConnectThread.iLDMDataObject);
				if (classicCallback != null && obj != null)
				{
					classicCallback.onDataObject(obj);
				}
			}
			else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action))
			{
				// ConnectedThread ends on a lost link without a broadcast; the system's notice for
				// the connected device is what reports it.
				if (mConnected && device != null && device.getAddress().equals(mAddress))
				{
					mConnected = false;
					if (mConnectThread != null) {
						mConnectThread.cancel();
					}
					if (classicCallback != null)
					{
						classicCallback.onConnectState(BluetoothStateClass.connectDisconnect, mAddress);
					}
				}
			}
		}
	};

	/**
	 * Registers the receiver once; later calls only report the adapter again.
	 */
	public void initClassic(Context context) {
		if (!isInit) {
			// Kept until destroy, because unregisterReceiver must be called on this same context.
			// Each ConnectThread gets it as well.
			mContext = context;
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			filter.addAction(ConnectThread.connectflagAction);
			filter.addAction(ConnectThread.iLDMupdataAction);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				// Not exported: ConnectThread's broadcasts come from this app, the others from the
				// system, and both still arrive.
				mContext.registerReceiver(mClassicReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.registerReceiver(mClassicReceiver, filter);
			}
			isInit = true;
		}
		if (classicCallback != null) {
			// Reported on every call, so a callback set after the first init still learns whether
			// an adapter exists. A null adapter means no Bluetooth.
			classicCallback.onInitState(mBluetoothAdapter != null);
		}
	}

	public void setClassicLeCallback(BlueClassicCallback callback) {
		classicCallback = callback;
	}

	public void setBlueName(String name) {
		BlueName = name;
	}

	/**
	 * Found devices come back through ACTION_FOUND; the end of discovery is reported as
	 * searchOver.
	 */
	public void startDiscoverDevice() {
		if (mBluetoothAdapter != null) {
			// Discovery that is already running is cancelled and restarted, so each call begins a
			// fresh scan.
			if (mBluetoothAdapter.isDiscovering()) {
				mBluetoothAdapter.cancelDiscovery();
			}
			mBluetoothAdapter.startDiscovery();
		}
	}

	public void stopDiscoverDevice() {
		if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
			mBluetoothAdapter.cancelDiscovery();
		}
	}

	/**
	 * ConnectThread drops the order when no link is up.
	 */
	public void sendMeasureOrder() {
		ConnectThread.SendMsg(MeterMode.Single);
	}

	public void sendMeasureOrder(MeterMode mode) {
		ConnectThread.SendMsg(mode);
	}

	public boolean isConnect() {
		return mConnected;
	}

	/**
	 * Ends any earlier link first; the result comes back as ConnectThread's connect broadcast.
	 */
	public void connectDevice(BluetoothDevice device) {
		// With no adapter or no device, nothing is started and nothing is reported.
		if (mBluetoothAdapter != null && device != null) {
			if (mConnectThread != null) {
				mConnectThread.cancel();
			}
			// Cleared before the new thread starts. isConnect then reads false, and a late
			// disconnect of the old link is not reported.
			mConnected = false;
			if (classicCallback != null) {
				classicCallback.onConnectState(BluetoothStateClass.connecting, device.getAddress());
			}
			mConnectThread = new ConnectThread(device, mBluetoothAdapter, mContext);
			mConnectThread.start();
		}
	}

	public void destroy() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		mConnected = false;
		// Guarded because unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		if (isInit) {
			mContext.unregisterReceiver(mClassicReceiver);
			isInit = false;
		}
		// After destroy no callback is made, and initClassic must run again before discovery
		// results arrive.
		classicCallback = null;
	}

	public interface BlueClassicCallback {
		void onInitState(boolean state);
		void onConnectState(BluetoothStateClass state, String msg);
		void onDeviceType(DeviceTypeClass type);
		void onDataObject(iLDMObj obj);
		void onDevices(BluetoothDevice device, DeviceTypeClass type);
	}
}
