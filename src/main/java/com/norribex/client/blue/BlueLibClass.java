/*
 * Wraps a BLE library and a classic Bluetooth library behind one shared instance, so callers can
 * search, connect and send measure orders without handling the link type. initBlueLib must run
 * first. It sets up the BLE library only on API 18 and above, always sets up the classic one, and
 * routes both libraries' events into the single BlueCallBack. A search scans BLE first and then
 * falls back to classic discovery through a delayed task on the Handler; stopSearchBlueDevice and
 * destroy cancel that task.
 */
package com.norribex.client.blue;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.norribex.client.Meterbox.Protocal.iLDMObj;
import com.norribex.client.blue.ble.BleLibClass;
import com.norribex.client.blue.classic.ClassicLibClass;
import com.norribex.client.blue.obj.BaseIidmDataObj;
import com.norribex.client.blue.obj.iLDMDataObj;

import java.util.Date;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BlueLibClass {
	private boolean isDebug=false;
	private final String TAG = getClass().getSimpleName();
	private void showLog(String msg) {
		if (isDebug) {
			Log.e(TAG, msg);
		}
	}
	
	private BlueCallBack blueCallBack;
	private boolean isInit;
	private boolean isBle; 
	private Context mContext;
	
	private BleLibClass mBleLibClass;
	private ClassicLibClass mClassicLibClass;

	private static BlueLibClass mblueLib;
	
	private String BlueName="LDM";
	
	/**
	 * Milliseconds the BLE scan runs before the classic fallback fires, so 10000 gives ten seconds
	 * of BLE-only scanning.
	 */
	private long delay=10000;
	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that first
	 * creates the singleton, and the fallback task runs on that thread.
	 */
	private Handler mHandler =new Handler();

	/**
	 * Lazily creates the one shared instance; synchronized so two threads cannot each create one.
	 */
	public static synchronized BlueLibClass getInstance() {
		if (mblueLib == null)
			mblueLib = new BlueLibClass();
		return mblueLib;
	}
	
	/**
	 * Stores the name and passes it only to libraries that already exist; initBlueLib does not
	 * pass BlueName on to the libraries it creates.
	 */
	protected void setBlueName(String bluename) {
		this.BlueName=bluename;
		if (mBleLibClass != null) {
			mBleLibClass.setBleName(BlueName);
		}
		if (mClassicLibClass != null) {
			mClassicLibClass.setBlueName(BlueName);
		}
	}
	
	/**
	 * Keeps the context for both libraries and installs their callbacks; below API 18 the BLE
	 * field stays null, which makes searchBlueDevice do nothing.
	 */
	public void initBlueLib(Context mContext) {
		this.mContext = mContext;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			initBleLib();
			showLog("蓝牙4.0适配器");
		} else {
			showLog("蓝牙3.0适配器");
		}
		initClassicLib();
	}
	
	/**
	 * Runs only when both libraries exist and BLE is not connected. For example, a call at time 0
	 * scans BLE until 10000 ms, then stops the scan and starts classic discovery unless a BLE or
	 * classic link came up in the meantime.
	 */
	public void searchBlueDevice() {
		if (mBleLibClass != null) {
			if (mClassicLibClass != null) {
				if(!mBleLibClass.isConnect()){
					// Scan BLE first; if nothing connected after the delay, fall back to classic discovery
					// (an earlier search's pending fallback gives way to this one)
					mHandler.removeCallbacksAndMessages(null);
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mBleLibClass.stopScanBleDevice();
							if (!isConnected()) {
								mClassicLibClass.startDiscoverDevice();
								showLog(new Date()+"搜索完毕11111");
							}
						}
					}, delay);
					mBleLibClass.startScanBleDevice();
				}
			}
		}
	}

	public void stopSearchBlueDevice() {
		mHandler.removeCallbacksAndMessages(null);
		if (mBleLibClass != null) {
			mBleLibClass.stopScanBleDevice();
		}
		if (mClassicLibClass != null) {
			mClassicLibClass.stopDiscoverDevice();
		}
	}

	/**
	 * Sends the order through every library that exists, without checking which one holds the
	 * connection.
	 */
	public void sendMeasureOrder() {
		if (mBleLibClass != null) {
			mBleLibClass.sendMeasureOrder();
		}
		if (mClassicLibClass != null) {
			mClassicLibClass.sendMeasureOrder();
		}
	}
	
	public void sendMeasureOrder(MeterMode type) {
		if (mBleLibClass != null) {
			mBleLibClass.sendMeasureOrder(type);
		}
		if (mClassicLibClass != null) {
			mClassicLibClass.sendMeasureOrder(type);
		}
	}

	/**
	 * True if either link is up; it reads both library fields directly, so it relies on
	 * initBlueLib having set them.
	 */
	public boolean isConnected() {
		return (mBleLibClass.isConnect() || mClassicLibClass.isConnect());
	}
	
	
	/**
	 * Only CLASSIC is routed to the classic library; CLASSIC_AND_BLE, BLE and any other type
	 * connect over BLE. A null device is ignored.
	 */
	public void connectDevice(BluetoothDevice device, DeviceTypeClass deviceType) {
		if (device != null) {
			switch (deviceType) {
			case CLASSIC:
				mClassicLibClass.connectDevice(device);
				break;
			case CLASSIC_AND_BLE:
				mBleLibClass.connectDevice(device);
				break;
			case BLE:
				mBleLibClass.connectDevice(device);
				break;
			default:
				mBleLibClass.connectDevice(device);
				break;
			}
		}
	}
	public boolean isBleMeter() {
		return isBle;
	}

	/**
	 * Gets the BLE singleton, gives it the context, and installs a callback that forwards each
	 * event to blueCallBack when one is registered; null devices and null data objects are
	 * dropped.
	 */
	private void initBleLib() {
		showLog("初始化4.0BleLib=======");
		mBleLibClass = BleLibClass.getInstance();
		mBleLibClass.initBLE(mContext);
		mBleLibClass.setBleCallback(new BleLibClass.BluetoothLeCallback() {
			
			@Override
			public void onConnectState(BluetoothStateClass bleConnectState,
					String msg) {
				if (blueCallBack != null) {
					blueCallBack.onConnectState(bleConnectState, msg);
				}
			}

			@Override
			public void onInitState(boolean ble) {
				if (blueCallBack != null) {
					blueCallBack.onInitState(ble);
				}
			}

			@Override
			public void onDeviceType(DeviceTypeClass devType) {
				if (blueCallBack != null) {
					blueCallBack.onDeviceType(devType);
				}
			}
			
			@Override
			public void onServiceInit(boolean ble) {
				if (blueCallBack != null) {
					blueCallBack.onServiceInit(ble);
				}
			}

			@Override
			public void onDataObject(BaseIidmDataObj obj) {
				if (blueCallBack != null) {
					if (obj != null) {
						blueCallBack.onDataObject(obj);
					}
				}
			}

			@Override
			public void onDevices(BluetoothDevice device, DeviceTypeClass devType) {
				if (blueCallBack != null) {
					if (device != null) {
						blueCallBack.onDevices(device, devType);
					}
				}
			}
		});
	}
	
	/**
	 * Falls back to BleLibClass.getInstance(), so a caller gets an object even before initBlueLib
	 * has set the field.
	 */
	public BleLibClass getBleLib() {
		return mBleLibClass!=null?mBleLibClass:BleLibClass.getInstance();
	}
	
	public ClassicLibClass getClassicLib() {
		return mClassicLibClass!=null?mClassicLibClass:ClassicLibClass.getInstance();
	}

	/**
	 * Does the same forwarding as the BLE setup, with two differences: the classic callback has no
	 * service-init event, and its iLDMObj data is copied field by field into an iLDMDataObj so
	 * listeners receive the shared BaseIidmDataObj type.
	 */
	private void initClassicLib() {
		showLog("初始化3.0ClassicLib=======");
		mClassicLibClass = ClassicLibClass.getInstance();
		mClassicLibClass.initClassic(mContext);
		mClassicLibClass.setClassicLeCallback(new ClassicLibClass.BlueClassicCallback() {
			
			@Override
			public void onInitState(boolean blue) {
				if (blueCallBack != null) {
					blueCallBack.onInitState(blue);
				}
			}
			
			@Override
			public void onConnectState(BluetoothStateClass blueState, String msg) {
				if (blueCallBack != null) {
					blueCallBack.onConnectState(blueState, msg);
				}
			}
			
			@Override
			public void onDeviceType(DeviceTypeClass devType) {
				if (blueCallBack != null) {
					blueCallBack.onDeviceType(devType);
				}
			}
			
			@Override
			public void onDataObject(iLDMObj pitem) {
				if (blueCallBack != null) {
					iLDMDataObj mDataObj = new iLDMDataObj();
					mDataObj.setCADValue(pitem.getCADValue());
					mDataObj.setMarkType(pitem.getMarkType());
					mDataObj.setMeasureLocation(pitem.getMeasureLocation());
					mDataObj.setStrDataline1(pitem.getStrDataline1());
					mDataObj.setStrDataline2(pitem.getStrDataline2());
					mDataObj.setStrDataline3(pitem.getStrDataline3());
					mDataObj.setStrDataline4(pitem.getStrDataline4());
					
					blueCallBack.onDataObject(mDataObj);
				}
			}

			@Override
			public void onDevices(BluetoothDevice device, DeviceTypeClass devType) {
				if (blueCallBack != null) {
					if (device != null) {
						blueCallBack.onDevices(device, devType);
					}
				}
			}
		});
	}
	
	/**
	 * Cancels the pending classic fallback before tearing down both libraries, so the fallback
	 * cannot start discovery afterwards; the listener is dropped last.
	 */
	public void destroy() {
		mHandler.removeCallbacksAndMessages(null);
		mBleLibClass.destroy();
		mClassicLibClass.destroy();
		blueCallBack = null;
	}
	
	/**
	 * Holds one listener only; each registration replaces the previous one, so the most recently
	 * registered BluetoothView receives all events.
	 */
	public void setBluetoothCallback(BlueCallBack mlisten) {
		if(blueCallBack != null)
			blueCallBack = null;
		showLog("注册新的监听："+mlisten);
		blueCallBack = mlisten;
	}
	
	/**
	 * Events from either library arrive here; onServiceInit comes only from the BLE side.
	 */
	public interface BlueCallBack {
		
		public void onConnectState(BluetoothStateClass bleConnectState, String msg);
		
		public void onDataObject(BaseIidmDataObj pitem);
		
		public void onInitState(boolean isInit);
		
		public void onServiceInit(boolean init);

		public void onDevices(BluetoothDevice device, DeviceTypeClass devType);

		public void onDeviceType(DeviceTypeClass devType);

	}
}
