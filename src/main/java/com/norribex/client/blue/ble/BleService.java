package com.norribex.client.blue.ble;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * BleService class : process and manage bluetooth le service
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleService extends Service {

	private final IBinder mBinder = new LocalBinder();
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private Map<String, BluetoothGatt> mDevGattList;
	private int mConnectionState = STATE_DISCONNECTED;
	private boolean mScanning;
	private static final int STATE_DISCONNECTED = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;
	public final static String ACTION_GATT_CONNECTED = "com.jar.bluetooth.le.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.jar.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.jar.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.jar.bluetooth.le.ACTION_DATA_AVAILABLE";
	public final static String EXTRA_UUID_CHAR = "com.jar.bluetooth.le.EXTRA_UUID_CHAR";
	public final static String INTENT_EXTRA_DATA = "com.jar.bluetooth.le.INTENT_EXTRA_DATA";
	public final static String BLE_DEVICE = "com.jar.bluetooth.le.BLE_DEVICE";
	public final static String DEVICE_ADDRESS = "com.jar.bluetooth.le.DEVICE_ADDRESS";
	public final static String DEVICE_CONNCETING = "com.jar.bluetooth.le.DEVICE_CONNCETING";
	public final static String DEVICE_INIT = "com.jar.bluetooth.le.DEVICE_INIT";
	public final static String DEVICE_NAME = "com.jar.bluetooth.le.DEVICE_NAME";
	public final static String DEVICE_RSSI = "com.jar.bluetooth.le.DEVICE_RSSI";
	public final static String DEVICE_SCANBLE = "com.jar.bluetooth.le.DEVICE_SCANBLE";
	private Handler handler = new Handler();
	private String tag = getClass().getSimpleName();
	private boolean debug = false;
	
	/**
	 * showLog function : show log required
	 * 
	 * @param message log message.
	 */
	private void showLog(String message){
		// Nothing is logged unless debug is set to true.
		if(debug)Log.e(tag, message);
	}
	
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		
	}

	/**
	 * onDestroy function : close all gatt connect.
	 */
	@Override
	public void onDestroy() {
		
		closeAll();
		
		super.onDestroy();
	}
	
	/**
	 * broadcastUpdate function broadcast status of bluetooth with intent. Include other data sended with extra form.
	 * 
	 * @param action the bluetooth status of this action.
	 * @param deviceAddress the bluetooth mac address which process this action.
	 */
	private void broadcastUpdate(final String action,String deviceAddress) {
		final Intent intent = new Intent(action);
		intent.putExtra(DEVICE_ADDRESS, deviceAddress);
		sendBroadcast(intent);
	}
	
	/**
	 * broadcastUpdate function broadcast status of bluetooth with intent. Include other data sended with extra form.
	 */
	private void broadcastUpdate(BluetoothDevice device,String deviceName,String deviceAddress,int rssi){
		
		final Intent intent = new Intent(DEVICE_SCANBLE);
		intent.putExtra(BLE_DEVICE, device);
		intent.putExtra(DEVICE_ADDRESS, deviceAddress);
		intent.putExtra(DEVICE_NAME, deviceName);
		intent.putExtra(DEVICE_RSSI, rssi);
		sendBroadcast(intent);
	}

	/**
	 * broadcastUpdate function broadcast status of bluetooth with intent. Include other data sended with extra form.
	 * 
	 * @param action the bluetooth status of this action.
	 * @param characteristic which bluetooth characteristic 
	 * @param deviceAddress the bluetooth mac address which process this action.
	 */
	private void broadcastUpdate(final String action,final BluetoothGattCharacteristic characteristic,String deviceAddress) {
		final Intent intent = new Intent(action);

		intent.putExtra(EXTRA_UUID_CHAR, characteristic.getUuid().toString());
		intent.putExtra(DEVICE_ADDRESS, deviceAddress);

		final byte[] data = characteristic.getValue();
		// The data extra is left out when the value is null or empty, so receivers have to handle
		// a missing INTENT_EXTRA_DATA.
		if (data != null && data.length > 0) {
			intent.putExtra(INTENT_EXTRA_DATA, data);
		}
		sendBroadcast(intent);
	}
	
	/**
	 * close function : close gatt connect which indicated with its bluetooth mac address.
	 * 
	 * @param address the bluetooth mac address which process this action.
	 */
	public void close(String address) {
		
		// Close errors are swallowed and the entry is always removed, so a failed close still
		// frees the address for a new connect.
		if(address!=null&&mDevGattList!=null&&mDevGattList.containsKey(address)){
			
			try{
				BluetoothGatt mBluetoothGatt = mDevGattList.get(address);
				if (mBluetoothGatt != null) {
	                mBluetoothGatt.close();
	            }
               }catch(Exception e){}
			
		    mDevGattList.remove(address);
		}
		
	    
	}
	
	/**
	 * closeAll function : close all gatt connects.
	 */
	public void closeAll() {
		
		if(mDevGattList!=null&&mDevGattList.size()>0){
			
			// Handles are closed only while the adapter is enabled. Either way the map is cleared,
			// so with the adapter off the handles are forgotten without being closed.
			if (mBluetoothAdapter != null&&mBluetoothAdapter.isEnabled()) {
				
			    Iterator<Map.Entry<String, BluetoothGatt>> entries = mDevGattList.entrySet().iterator();
			    
			    while (entries.hasNext()) {
			    
			    	Map.Entry<String, BluetoothGatt> entry = entries.next();
			    	BluetoothGatt mBluetoothGatt = entry.getValue();
			    	mBluetoothGatt.close();
			    
			    }
			    
		    }
			
			mDevGattList.clear();
		}
		
	    
	}
	
	/**
	 * addConnectDevice function : add gatt connect to map inserted queue.
	 * 
	 * @param address the bluetooth mac address which process this action.
	 * @param gatt that ready for connect.
	 */
	private void addConnectDevice(String address,BluetoothGatt gatt){
		
		// A gatt is put into the map only when the address is missing, so the handle that connect
		// stored is never replaced here.
		if(!mDevGattList.containsKey(address)){
			mDevGattList.put(address, gatt);
		}
	}
	
	public String[] getAllDevices(){
		
		// The array holds one address for each stored gatt, and the order is whatever the HashMap
		// gives.
		return mDevGattList.keySet().toArray(new String[mDevGattList.size()]); 
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		
		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt,final int status, final int newState) {
			
			
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// Status 133 arrives with a connected state but the link cannot be used, so the
				// handle is torn down and listeners get a disconnect instead of a connect.
				if(status == 133){
					String mAddress = gatt.getDevice().getAddress();
					disconnect(mAddress);
					close(mAddress);
					// mConnectionState is one shared field for all devices, so it only reflects
					// the last event seen on any address.
					mConnectionState = STATE_DISCONNECTED;
					broadcastUpdate(ACTION_GATT_DISCONNECTED, gatt.getDevice().getAddress());
					
				}else{
					mConnectionState = STATE_CONNECTED;
					broadcastUpdate(ACTION_GATT_CONNECTED, gatt.getDevice().getAddress());
					showLog("Connected to GATT server.");
					// Discovery runs on the gatt that connected, even when its entry left the map;
					// onServicesDiscovered puts it back.
					gatt.discoverServices();
				}
				
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				mConnectionState = STATE_DISCONNECTED;
				String mAddress = gatt.getDevice().getAddress();
				if(mDevGattList!=null&&mDevGattList.containsKey(mAddress)){
					BluetoothGatt mBluetoothGatt = mDevGattList.get(mAddress);
					// The handle from the map is disconnected, closed and removed, so a later
					// connect to the same address starts fresh. The broadcast below goes out even
					// when the address was not in the map.
					mBluetoothGatt.disconnect();
					mBluetoothGatt.close();
					mDevGattList.remove(mAddress);
					
				}
				showLog("Disconnected from GATT server.");
				broadcastUpdate(ACTION_GATT_DISCONNECTED, gatt.getDevice().getAddress());
				
			}
			
		}
		
		
		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt,final int status) {
			
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// Discovery re-registers the gatt in case the address was removed from the map
				// after connect.
				addConnectDevice(gatt.getDevice().getAddress(), gatt);
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED, gatt.getDevice().getAddress());
			} else {
				showLog("onServicesDiscovered received: " + status);
			}
		}
		
		
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic, int status) {
			
			if (status == BluetoothGatt.GATT_SUCCESS) {
		
				broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic,gatt.getDevice().getAddress());
			}
			
		}
		
		
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic, int status) {
			showLog("onCharacteristicWrite");
			super.onCharacteristicWrite(gatt, characteristic, status);
		}
		
		
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic) {
			
			broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic, gatt.getDevice().getAddress());
			
		}
		
		
		@Override
		public void onDescriptorRead(BluetoothGatt gatt,BluetoothGattDescriptor descriptor, int status) {
			showLog("onDescriptorRead");
			super.onDescriptorRead(gatt, descriptor, status);
		}
		
		
		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,BluetoothGattDescriptor descriptor, int status) {
			showLog("onDescriptorWrite"+status);
			super.onDescriptorWrite(gatt, descriptor, status);
		}
		
		
		@Override
		public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
			showLog("onReliableWriteCompleted");
			super.onReliableWriteCompleted(gatt, status);
		}
		
		
		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			showLog("onReadRemoteRssi");
			super.onReadRemoteRssi(gatt, rssi, status);
		}
	};

	/**
	 * connect function : connect device with its bluetooth mac address .
	 * 
	 * @param address the bluetooth mac address which process this action.
	 */
	public boolean connect(String address) {
		
		// The connecting broadcast goes out before any check, so listeners receive it even when
		// connect returns false.
		broadcastUpdate(DEVICE_CONNCETING,address);
		
		if (mBluetoothAdapter != null && address != null) {
		
			// An address that is already in the map is disconnected and closed before a fresh gatt
			// is opened. The sleep gives the stack time to finish the teardown. It blocks the
			// calling thread, so calling connect from the main thread stalls it for one second.
			if(mDevGattList!=null&&mDevGattList.containsKey(address)){
				
				disconnect(address);
				close(address);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
			
			if (device == null) {
				showLog("Device not found.  Unable to connect.");
				return false;
			}
			
			BluetoothGatt mBluetoothGatt;
			
			// This is only true when the block above removed an old entry, or the address was
			// never stored. If close kept the key, no new gatt is made, yet the method still
			// returns true.
			if(!mDevGattList.containsKey(address)){
				// Scanning is stopped before connectGatt is called. Pass false for autoConnect, so
				// the platform makes a direct connection attempt rather than waiting for the
				// device to appear in the background.
				stopScanBleDevice();
				mBluetoothGatt = device.connectGatt(BleService.this, false, mGattCallback);
			
			    mDevGattList.put(address, mBluetoothGatt);
			}
			
			mConnectionState = STATE_CONNECTING;
			
			return true;
		}
		return false;
	}
	
	/**
	 * disconnect function : close gatt connect which indicated with its bluetooth mac address.
	 * 
	 * @param address the bluetooth mac address which process this action.
	 */
	public void disconnect(String address) {
		try{
		if (address != null&&mDevGattList!=null&&mDevGattList.containsKey(address)) {
			BluetoothGatt mBluetoothGatt = mDevGattList.get(address);
			mBluetoothGatt.disconnect();
		}
		}catch(Exception e){
			showLog("断开设备错误："+e.getMessage());
		}
		
	}
	
	

	public List<BluetoothGattService> getSupportedGattServices(String address) {
		// Returns null when the address is unknown or before initialize has run. Otherwise the
		// list is only filled after ACTION_GATT_SERVICES_DISCOVERED.
		return mDevGattList!=null&&mDevGattList.containsKey(address)?mDevGattList.get(address).getServices():null;
	}
	
	/**
	 * initialize function : init bluetooth adapter and gatt list.
	 */
	private boolean initialize() {
		// For API level 18 and above, get a reference to BluetoothAdapter
		// through
		// BluetoothManager.
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				return false;
			}
		}

		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			return false;
		}else{
			// When the adapter is off, the enable attempt is delayed by 2000 ms and no DEVICE_INIT
			// is sent. DEVICE_INIT is only sent when the adapter is already on, and it carries an
			// empty address.
			if(!mBluetoothAdapter.isEnabled()){
				
				handler.postDelayed(enableAdapter, 2000);
			}else{
				broadcastUpdate(DEVICE_INIT,"");
			}
			// The map is created only after an adapter is found, and only once, so a later
			// initialize keeps the gatt handles already held. Returning false earlier leaves it
			// null, and methods such as getAllDevices and connect's later containsKey do not check
			// for null.
			if(mDevGattList==null)mDevGattList = new HashMap<String, BluetoothGatt>();
		}

		return true;
	}
	
	/**
	 * onBind function : interface to override IBinder onBind(Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	/**
	 * onUnbind function : interface to override boolean onUnbind(Intent)
	 *  close all gatt
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		closeAll();
		return super.onUnbind(intent);
	}
	
	

	public class LocalBinder extends Binder {
		public BleService getService() {
			// Every getService call reruns initialize, which keeps mDevGattList and the gatt
			// handles in it.
			initialize();
			return BleService.this;
		}
	}
	
	/**
	 * enable the bluetooth adapter if it is still off.
	 */
	private Runnable enableAdapter = new Runnable(){

		 @Override
		    public void run() {
			 if(!mBluetoothAdapter.isEnabled()){
		    	 mBluetoothAdapter.enable();
				
				}
		    }

	 };

	
	
	
	/**
	 * If the address has no stored gatt, the request is only logged and nothing is sent.
	 */
	public void readCharacteristic(BluetoothGattCharacteristic characteristic,String address) {
		if (mDevGattList!=null&&mDevGattList.containsKey(address)) {
			mDevGattList.get(address).readCharacteristic(characteristic);
		} else {
			showLog("BluetoothAdapter not initialized");
		}
	}

	public void writeCharacteristic(BluetoothGattCharacteristic characteristic,String address) {
		if (mDevGattList!=null&&mDevGattList.containsKey(address)) {
			mDevGattList.get(address).writeCharacteristic(characteristic);
		} else {
			showLog("BluetoothAdapter not initialized");
		}
	}
	
	/**
	 * Every descriptor of the characteristic gets ENABLE_NOTIFICATION_VALUE, or
	 * DISABLE_NOTIFICATION_VALUE when enabled is false, and is written straight away, one write
	 * after another, with no wait for onDescriptorWrite.
	 */
	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,boolean enabled,String address) {
		if (mDevGattList!=null&&mDevGattList.containsKey(address)) {
			mDevGattList.get(address).setCharacteristicNotification(characteristic, enabled);
			List<BluetoothGattDescriptor> descriptors=characteristic.getDescriptors();
			for(BluetoothGattDescriptor dp:descriptors){
	            dp.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE); 
	            mDevGattList.get(address).writeDescriptor(dp);
	        }
		}
	}
	
	
	/**
	 * This uses mBluetoothAdapter without a null check, so it needs a successful initialize first.
	 */
	public void enableBle(){
		
		if(!mBluetoothAdapter.isEnabled()){
			mBluetoothAdapter.enable();
		}
	}
	
	
	
	public void startScanBleDevice(){
		if (mBluetoothAdapter != null && mLeScanCallback != null) {
	          mBluetoothAdapter.startLeScan(mLeScanCallback);
	          mScanning = true;
	        }
	}
	
	public void stopScanBleDevice(){
		if (mBluetoothAdapter != null && mLeScanCallback != null) {
			  mScanning = false;
	          mBluetoothAdapter.stopLeScan(mLeScanCallback);
	        }
	}
	
	private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		   public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			showLog(device.getName()+"");
			// Each scan result is broadcast as DEVICE_SCANBLE with the device, name, address and
			// RSSI. The same device can be reported many times.
			broadcastUpdate(device, device.getName(), device.getAddress(), rssi);
		}
	};
}
