/*
 * Wraps a bound BleService into one app-wide BLE helper for a measuring meter. initBLE registers a
 * broadcast receiver and binds the service. From then on the receiver turns the service's
 * broadcasts into state changes and BluetoothLeCallback calls. Raw notification bytes go through
 * BleDataHandleClass and then ClassicMeterDataClass, which hand a parsed BaseIidmDataObj back to
 * the callback. Commands are four-byte frames written to a write characteristic under the service
 * whose UUID matches typeuuid, on the device that last finished service discovery. destroy
 * unregisters and unbinds, after which initBLE can run again.
 */
package com.norribex.client.blue.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.norribex.client.blue.BleUtil;
import com.norribex.client.blue.BluetoothStateClass;
import com.norribex.client.blue.DeviceTypeClass;
import com.norribex.client.blue.MeterMode;
import com.norribex.client.blue.classic.ClassicMeterDataClass;
import com.norribex.client.blue.obj.BaseIidmDataObj;

import java.util.List;

/**
 * Shared through getInstance; the state fields below are changed only from receiver and service
 * callbacks, with no locking.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleLibClass {
	// 是否支持低功耗蓝牙 默认不支持
	private boolean isSuppBle;
	// 上下文对象
	private Context mContext;
	/**
	 * Set when the bind completes and cleared on service disconnect, so most methods check it for
	 * null before use.
	 */
	private BleService mBleService;
	/**
	 * Written only when services are discovered, so commands go nowhere until a device reaches
	 * that stage.
	 */
	private String LastAddress;
	private BluetoothLeCallback bleCallback;
	protected BleDataHandleClass handleData;
	protected ClassicMeterDataClass meterData;
	/**
	 * Counts adapter STATE_OFF broadcasts since the last STATE_ON; it limits how often the adapter
	 * is re-enabled.
	 */
	private int openBleCount;
	private boolean mConnected;//连接状态
	/**
	 * Compared with gattService.getUuid().toString(), so it must stay lowercase with hyphens to
	 * match.
	 */
	private String typeuuid="0000fff0-0000-1000-8000-00805f9b34fb";
	private String ILDMNAME="LDM";
	private String ildmAddress;

	/*** 单例 ***/
	private static BleLibClass myble;

	/*** Obj ***/
	protected Handler mHandler = new Handler();


	private final String TAG = getClass().getSimpleName();
	/**
	 * Starts as disconnected and is then driven only by the receiver's branches.
	 */
	private BluetoothStateClass bleState = BluetoothStateClass.connectDisconnect;
	
	private boolean isDebug = false;
	/**
	 * BLE监听回调
	 */
	public interface BluetoothLeCallback {
		// 蓝牙服务初始化  true:成功  false:失败
		void onServiceInit(boolean isInit);

		// 蓝牙状态改变回调
		void onConnectState(BluetoothStateClass bsc, String deviceAddress);

		// 蓝牙适配器初始化   true:成功  false:失败
		void onInitState(boolean isInit);

		// 当搜索到蓝牙设备时返回
		void onDevices(BluetoothDevice obj, DeviceTypeClass dtc);

		// 设备类型
		void onDeviceType(DeviceTypeClass version);

		/**
		 * Called only with a non-null object, after a complete frame has been parsed.
		 */
		void onDataObject(BaseIidmDataObj obj);
	}
	
	/** ServiceConnection通信管道 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			// The cast only works because the service is bound in the same process and returns its
			// LocalBinder.
			mBleService = ((BleService.LocalBinder) service).getService();
			if (bleCallback != null) {
				bleCallback.onServiceInit(true);
			}
			showLog("服务初始化成功");
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			if (bleCallback != null) {
				bleCallback.onServiceInit(false);
			}
			showLog("服务初始化失败");
			mBleService = null;
		}
	};
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) 
		{
			final String action = intent.getAction();			
			// The device extra is read for every action, but only the scan branch uses it; the
			// other branches use the address extra.
			final BluetoothDevice device = intent.getParcelableExtra(BleService.BLE_DEVICE);			 
			final String address=intent.getStringExtra(BleService.DEVICE_ADDRESS);			
			if (BleService.DEVICE_CONNCETING.equals(action)) 
			{
				//正在连接
				mConnected=false;
				bleState=BluetoothStateClass.connecting;
				showLog("正在连接");
				if(bleCallback!=null)
				{
					bleCallback.onConnectState(bleState, address);
				}
			}
			if (BleService.ACTION_GATT_CONNECTED.equals(action)) 
			{
                  //	已经连接  
				showLog("已连接");
				bleState=BluetoothStateClass.connectSuccess;
				if(bleCallback!=null)
				{
					bleCallback.onConnectState(bleState, address);
				}
			} 
			else if (BleService.ACTION_GATT_DISCONNECTED.equals(action)) 
			{
				//	连接中断
				mConnected=false;
				bleState=BluetoothStateClass.connectDisconnect;				 
				if(bleCallback!=null)
				{
					bleCallback.onConnectState(bleState, address);
				}
				// The callback and the disconnect use the address carried by this broadcast, the
				// device that dropped.
				disconnectDevice(address);
				showLog("连接中断"+address);
			} 
			else if (BleService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) 
			{
				//获取服务成功
				mConnected=true;
				// mConnected becomes true only here, not on ACTION_GATT_CONNECTED, so isConnect
				// stays false until services are known.
				bleState=BluetoothStateClass.connectService;
				showLog("获取服务");
				LastAddress=address;
				if(bleCallback!=null)
				{
					bleCallback.onConnectState(bleState, address);
				}
				
				// Enables notifications right after discovery; without this, no
				// ACTION_DATA_AVAILABLE broadcasts arrive for that device.
				displayGattServices(mBleService.getSupportedGattServices(address),address);
			}
			else if (BleService.ACTION_DATA_AVAILABLE.equals(action))
			{
				// 获取蓝牙返回数据				
				byte[]dataArr = intent.getByteArrayExtra(BleService.INTENT_EXTRA_DATA);
				if(handleData!=null)
				{
					// Logs the bytes as hex; they are then buffered until BleDataHandleClass
					// reports a complete frame.
					showLog("==获取蓝牙数据=="+BleUtil.dec_hex(dataArr));
					handleData.AddBytes(dataArr);
				}
			}
			else if (BleService.DEVICE_SCANBLE.equals(action)) { 
				// 搜索设备回调					
				int rssi = intent.getIntExtra(BleService.DEVICE_RSSI, 0);				
				String name=intent.getStringExtra(BleService.DEVICE_NAME);
				showLog("搜索到设备"+name);
				if (bleCallback != null&&device!=null) {
					bleCallback.onDevices(device, deviceType(device.getType()));
				}
			}
			else if (BleService.DEVICE_INIT.equals(action)) { 
				// 蓝牙适配器初始化完成
				showLog("蓝牙适配器初始化完成");
				if (bleCallback != null) {
					bleCallback.onInitState(true);
				}
			}
			else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action))
			{
                // 蓝牙状态改变
				showLog("蓝牙状态改变"+intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)); 
			}					 
			// This check sits outside the else-if chain, so it runs for every received action;
			// only intents carrying EXTRA_STATE can take either branch.
			if(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)==BluetoothAdapter.STATE_ON)
			{
				openBleCount=0;
				if(bleCallback!=null)
				{				
					try {
						// Pauses the receiver thread for 100 ms before the restart-scan sequence
						// is scheduled.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Sequence after the adapter turns on: after 2 s, scan if the service is
					// bound; 3 s later stop; 3 s after that scan again. The state callback below
					// fires right away, before any of these run.
					bleState=BluetoothStateClass.open;					
					// 蓝牙开启后延迟搜索，停止后再重新搜索一次
					mHandler.postDelayed(new Runnable()
					{									
						@Override
						public void run()
						{	
							if(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)==BluetoothAdapter.STATE_ON&&mBleService!=null)
							{
								showLog("STATE_ON\u5173\u95ed\u540e\u518d\u5f00\u542f\u641c\u7d2211111111111111111111");
								startScanBleDevice();
								mHandler.postDelayed(new Runnable()
								{									
									@Override
									public void run()
									{
										showLog("STATE_ON\u5173\u95ed\u540e\u518d\u5f00\u542f\u641c\u7d22222222222222222222");
										stopScanBleDevice();
										mHandler.postDelayed(new Runnable()
										{									
											@Override
											public void run()
											{
												if(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)==BluetoothAdapter.STATE_ON){
													startScanBleDevice();
													showLog("STATE_ON\u5173\u95ed\u540e\u518d\u5f00\u542f\u641c\u7d223333333333");
												}
											}
										},3*1000);
									}
								}, 3*1000);
							}										
						}
					}, 2000);
					
					if(bleCallback!=null)
					{
						bleCallback.onConnectState(bleState, address);
					}
				}			
			}
			else if(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)==BluetoothAdapter.STATE_OFF)
			{
				bleState=BluetoothStateClass.close;
				
				if(bleCallback!=null)
				{
					bleCallback.onConnectState(bleState, address);
				}
				// Example: three STATE_OFF broadcasts with no STATE_ON between them give counts 1,
				// 2 and 3. The adapter is re-enabled after the first two only.
				openBleCount++;
				showLog("蓝牙关闭==="+openBleCount);
				if(openBleCount<3)
				{
					showLog("重新开启蓝牙");
					mBleService.enableBle();	
					
				}
			}
		}
	};
	public void initBLE(Context c) {

		// Runs setup only while isSuppBle is false. After success, repeat calls do nothing; on
		// devices without BLE, each call checks again.
		if (!isSuppBle) {
			showLog("实例化");
			mContext = c;
			// 判断系统版本
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				// 判断是否支持低功耗蓝牙
				if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					isSuppBle = false;
				} else {
					isSuppBle = true;
				// 注册广播接收器
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					// Android 13 and later take an export flag. Not exported still lets the
					// system's adapter-state broadcasts and the app's own service broadcasts
					// through.
					mContext.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
				} else {
					mContext.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
				}
				Intent gattServiceIntent = new Intent(mContext, BleService.class);
				
				// 绑定服务
				mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);	
				// Wires the parsing chain now, so data that arrives once the bind completes
				// already has somewhere to go.
				loadMeter();
				}
			} else {
				isSuppBle = false;
			}
		}
	}
	private void loadMeter()
	{
		// Both handlers are singletons; calling this again replaces their callbacks rather than
		// adding more.
		meterData=ClassicMeterDataClass.getInstance();
		handleData=BleDataHandleClass.getInstance();
		handleData.setOnBluetoothDataCallback(new BleDataHandleClass.BluetoothDataCallback() {
			
			@Override
			public void onCompleteBytes(byte[] data) {
				// 收到一条完整的数据
				meterData.LoadData(data);
			}
		});
		meterData.setOnDataCallback(new ClassicMeterDataClass.ClassicMeterDataCallback() {
			
			@Override
			public void onMeterData(BaseIidmDataObj obj) {
			if(obj!=null){
			 
			if(bleCallback!=null){
				if(obj!=null){
					bleCallback.onDataObject( obj);
				}
			}
			}
			} 
		});
	}
	/**
	 * 把一个整型分拆成两个字节
	 * @param value
	 * @return 高位在前的两个字节
	 */
	public  byte[] intToBytes2(int value)
	{
		byte[] src = new byte[2];
		// Keeps only the low 16 bits. Example: 0x1234 gives {0x12, 0x34}; 70000 (0x11170) gives
		// {0x11, 0x70}.
		src[0] = (byte) ((value>>8)&0xFF);
		src[1] = (byte) (value & 0xFF);
		return src;
	}
    
    /**
     * 字节数组拼接
     * @param byte_1
     * @param byte_2
     * @return
     */
	public byte[] byteMerger(byte[] byte_1, byte[] byte_2){
		// Example: inputs of 2 and 3 bytes give a 5-byte array with byte_1 first. A null input
		// throws.
		byte[] byte_3 = new byte[byte_1.length+byte_2.length];
		System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
		System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
		return byte_3;
	}

/**
 * 开始测量
 */
	public void sendMeasureOrder( )
	{
		 
		// Same frame that sendMeasureOrder(MeterMode.Single) builds, ending in a carriage return.
		byte[]order=new byte[]{(byte)0xd5,(byte)0xf0,(byte)0xe1,'\r'};
		sendBytes(order, getLastAddress());
		
	}
	// 发送量测模式
	public void sendMeasureOrder(MeterMode mode ) {
				
		try {
			// Only the third byte depends on the mode; modes not listed fall back to the Single
			// value.
			byte b=(byte)0xE1;
			switch (mode) {
			case Single:
				b=(byte)0xE1;
				break;
			case Continuous:
				b=(byte)0xE2;
				break;
			case Area:
				b=(byte)0xE3;
				break;
			case Volume:
				b=(byte)0xE4;
				break;
			case TwoTriangle:
				b=(byte)0xE5;
				break;
			case ThreeTriangle1:
				b=(byte)0xE6;
				break;
			case ThreeTriangle2:
				b=(byte)0xE7;
				break;
			case DipDistance:
				b=(byte)0xE8;
				break;
			case Addition:
				b=(byte)0xE9;
				break;
			case subtraction:
				b=(byte)0xEA;
				break;
			case Timing:
				b=(byte)0xEB;
				break;
			case Stakeout:
				b=(byte)0xEC;
				break;
			case AutoHorizontal:
				b=(byte)0xED;
				break;
			case AutoVertical:
				b=(byte)0xEE;
				break;
			case AutoThreeTriangle1:
				b=(byte)0xEF;
				break;
			case AutoThreeTriangle2:
				b=(byte)0xE0;
				break;

			default:
				b=(byte)0xE1;;
				break;
			}
			// Sent to getLastAddress(), so it is dropped while that is null or no write
			// characteristic is found. A null mode makes the switch throw, which the empty catch
			// absorbs, so nothing is sent.
			byte[]order=new byte[]{(byte)0xd5,(byte)0xf0,b,'\r'};
			sendBytes(order, getLastAddress());
		} catch (Exception e) {
		}
		 
	}
    /* *int转byte 
    *   
    * @param x 
    *            值 
    */
	 public static byte intToByte(int x) {
	        // Keeps the low 8 bits; example: 0x1E1 becomes 0xE1, which as a Java byte is -31.
	        return (byte) x;
	    }
	/* *byte转无符号int
    *   
    * @param b 
    *            值 
    */
	 
	public static int byteToInt(byte b) {
      // Masking undoes sign extension; example: (byte)0xF0 gives 240 instead of -16.
      return b & 0xFF;
  }
	public static synchronized BleLibClass getInstance() {
		if (myble == null) {
			// The first call must come from a thread that has a Looper, because creating the
			// instance also creates mHandler on that thread.
			myble = new BleLibClass();
		}
		return myble;

	}
	
	private static IntentFilter makeGattUpdateIntentFilter() {
		// Lists each action the receiver handles; an action missing here never reaches onReceive
		// even if it has a branch.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BleService.ACTION_GATT_CONNECTED);
		intentFilter.addAction(BleService.ACTION_GATT_DISCONNECTED);
		intentFilter.addAction(BleService.ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter.addAction(BleService.ACTION_DATA_AVAILABLE);
		intentFilter.addAction(BleService.DEVICE_CONNCETING);
		intentFilter.addAction(BleService.DEVICE_SCANBLE);
		intentFilter.addAction(BleService.DEVICE_INIT);
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		return intentFilter;
	}
	/**
	 * 如果使用完记得将其销毁
	 */
	public void destroy()
	{
		showLog("准备关闭4.0蓝牙");
		
		//解除服务
        // Only what initBLE registered and bound; without BLE it did neither.
        if(isSuppBle){
        	 mContext.unregisterReceiver(mGattUpdateReceiver);
    		mContext.unbindService(mServiceConnection); 
		}
		// Cleared so that a later initBLE registers and binds again.
		isSuppBle = false;
        stopScanBleDevice();
        bleCallback=null;
	}

	/*******************************************************
	 * Function: 开始搜索Ble
	 * 
	 */
	public void startScanBleDevice() {
		showLog("开启4.0搜索");
		if(mBleService!=null){
			mBleService.startScanBleDevice();
		} 
	}
	/*******************************************************
	 * Function: 停止搜索Ble
	 * 
	 */
	public void stopScanBleDevice() {
		showLog("停止4.0搜索");
		if(mBleService!=null)
		{
			mBleService.stopScanBleDevice();	
		}
		
	}

	private String[] getDeviceList()
	{
		// Assumes the service is bound; isConnect calls this only after mConnected was set, which
		// needs the service.
		return 	mBleService.getAllDevices();
	}
	public void connectDevice(String deviceAddress) {
		 showLog("连接4.0设备");
		if (mBleService != null) {
			mBleService.connect(deviceAddress);
		}
	}
	public void connectDevice(BluetoothDevice device) {
		 showLog("连接4.0设备");
		// Devices without an address are skipped rather than passed on to the service.
		if (mBleService != null&&device!=null&&device.getAddress()!=null) {
			mBleService.connect(device.getAddress());
		}
	} 
	private void disconnectDevice(String deviceAddress) {
		 showLog("断开4.0连接");
		 if (mBleService != null) {
				// Disconnects and then closes the GATT client for that one address, so later use
				// of it needs a fresh connect.
				mBleService.disconnect(deviceAddress);
				mBleService.close(deviceAddress);
		}
	}
	/**
	 * 设置名字
	 * @param blename
	 */
	public void setBleName(String blename)
	{	
		ILDMNAME=blename;	 
	}
	
	/***
	 *  蓝牙发送指令
	 */
	private void sendBytes(byte[]bytes,String address)
	{
		showLog("发送蓝牙数据："+address);
		if(mBleService!=null&&address!=null)
		{				
			// Looks the services up again on each send instead of caching a characteristic, so it
			// follows whatever the service holds for that address now.
			List<BluetoothGattService> serviceList=mBleService.getSupportedGattServices(address);
			BluetoothGattCharacteristic writeChar=getWriteCharacteristic(serviceList, address);
			if(writeChar!=null)
			{
				showLog("可以发送蓝牙数据：");
				// The value is stored on the characteristic object before the service writes it.
				writeChar.setValue(bytes);
				mBleService.writeCharacteristic(writeChar,address);	
			}
		}	
	}
	private BluetoothGattCharacteristic getWriteCharacteristic(List<BluetoothGattService> gattServices,String address)
	{			
		   // Returns null for a null list, a missing target service or no match. If several
		   // characteristics match, the last one found wins.
		   BluetoothGattCharacteristic writeChar=null;
           if (gattServices == null) 
           {
        	   return writeChar;
           }
           // 遍历所有gatt service
           for (BluetoothGattService gattService : gattServices) 
           {
               // 根据UUID判断是否是目标服务
               String uuid = gattService.getUuid().toString();
               if (uuid.equals(typeuuid))
               {
                List<BluetoothGattCharacteristic> gattCharacteristics =gattService.getCharacteristics();
                //寻找write服务
        for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) 
        {
            // Exact equality: a characteristic whose properties combine WRITE with other flags
            // does not match.
            if (gattCharacteristic.getProperties() == BluetoothGattCharacteristic.PROPERTY_WRITE) 
            {
            	writeChar=gattCharacteristic;
            }
         }
               }
           }
            return writeChar;
	}
	
	private void displayGattServices(List<BluetoothGattService> gattServices,String address) 
	{
        if (gattServices == null)
        {
       	 return;
       }
       // 遍历所有gatt service
       for (BluetoothGattService gattService : gattServices) 
       {
           // 根据UUID判断是否是目标服务
           String uuid = gattService.getUuid().toString();
           if (uuid.equals(typeuuid))
           {
            List<BluetoothGattCharacteristic> gattCharacteristics =gattService.getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) 
            {
                final int charaProp = gattCharacteristic.getProperties();
                // As in getWriteCharacteristic, only characteristics whose properties are exactly
                // NOTIFY get notifications turned on; write characteristics are only logged here.
                if ( charaProp ==BluetoothGattCharacteristic.PROPERTY_NOTIFY) 
                {
                    // 开启通知
                    showLog("得到 PROPERTY_NOTIFY");
                    mBleService.setCharacteristicNotification(gattCharacteristic,true, address); 
                    }
                else if( charaProp==BluetoothGattCharacteristic.PROPERTY_WRITE)
                {
                	showLog("得到 写服务");
                }

                 }
           }
       }
	}
	

	/***
	 * 返回最后连接的蓝牙
	 */
	public String  getLastAddress()
	{
		return LastAddress;
	}
	public BluetoothStateClass getBleState()
	{
		return bleState;
	}
	
	public boolean isConnect()
	{
		// Only re-checks a true flag: if the service lists no devices it is cleared, but this
		// never sets it back to true.
		if(mConnected)
		{
			String []addresses=getDeviceList();
			if(addresses==null||addresses.length==0)
			{
				 mConnected=false;
			}
		}
		return mConnected;
	}
	 
	public DeviceTypeClass  deviceType(int type)
	{		

		DeviceTypeClass dtc;
		// Maps the BluetoothDevice.getType() constants; any other value, such as an unknown type,
		// becomes UNKNOWN.
		switch (type) {
		case BluetoothDevice.DEVICE_TYPE_CLASSIC:
			dtc = DeviceTypeClass.CLASSIC;
			break;
		case BluetoothDevice.DEVICE_TYPE_LE:
			dtc = DeviceTypeClass.BLE;
			break;
		case BluetoothDevice.DEVICE_TYPE_DUAL:
			dtc = DeviceTypeClass.CLASSIC_AND_BLE;
			break;
		default:
			dtc = DeviceTypeClass.UNKNOWN;
			break;
		}
		return dtc; 
	}
	
	/**
	 * 判断设备类型是否为DEVICE_TYPE_CLASSIC
	 * @param device
	 * @return
	 */
  public boolean isClassicDevice(BluetoothDevice device)
  { 
	  // Dual-mode devices return false here; a null device throws.
	  return device.getType()==BluetoothDevice.DEVICE_TYPE_CLASSIC; 
  }
	// 设置是否启用日志输出
	public void setEnableLog(boolean b) {
		this.isDebug = b;
	}

	// 输出日志
	private void showLog(String log) {
		if (isDebug) {
			// Every message is written at error level, and only while logging is enabled through
			// setEnableLog.
			Log.e(TAG, log);
		}
	}
	/**
	 * 设置蓝牙监听接口
	 * 使用完记得用set null 让程序回收
	 * @param btlc
	 */
 	public void setBleCallback(BluetoothLeCallback  btlc) {
 		if(bleCallback!=null)
 		{
 			bleCallback=null;
 		}
 		showLog("注册新的监听："+btlc);
		// Only one listener is kept; passing null stops all callbacks, which destroy also does.
		bleCallback = btlc;
	}
}
