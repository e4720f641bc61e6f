/*
 * Shows a dialog that runs a Bluetooth search through the shared BlueLibClass, lists each found
 * device once, and connects to the one the user taps. onCreate builds the views and registers this
 * dialog as the library's sole listener, so search results appear only after it has run.
 * Connection states update the title, and the end of a search stops the spinning search button and
 * the animated dots. States and data objects are then passed on to the OnBlueViewCallBack set by
 * the host.
 */
package com.norribex.client.blue;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norribex.client.Meterbox.iLDM.CEMMeter.ConnectThread;
import com.norribex.client.Meterbox.iLDM.R;
import com.norribex.client.blue.obj.BaseIidmDataObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索蓝牙的dialog
 */
public class BluetoothView extends Dialog implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private Context context;

	private String tag = getClass().getSimpleName();
	private boolean debug = false;
	private void showLog(String msg) {
		if (debug) {
			Log.e(tag, msg);
		}
	}

	/** The listmap. */
	private List<Map<String, Object>> listmap;

	private SimpleAdapter listadapter;

	private View listviewlongVIew;

	private ListView listview;

	private ConnectThread conthread;

	private boolean chicksearch = false;

	private RotateAnimation mAnim;

	private Button search;
	private TextView tv_point;
	/** 弹窗标题 */
	private TextView title;

	private String PREFS_NAME = "BluetoothDeviceName";
	/** The coninfo. */
	private String coninfo = "";
	private String coninfo2 = "";
	private String coninfo3 = "";
	private String coninfo4 = "";
	private String parinfo = "";
	private String bluttoothMark = "";
	private String ReNamebluttooth = "";
	public static BluetoothSocket btSocket;
	/** 记录所有蓝牙的Mac地址避免重复 */
	private List<String> lstDevicesMAC;

	private static final char SUFFIX = '.';
	private static final int MAX_SUFFIX_NUMBER = 3;
	private static final int CHANGE_TITLE_WHAT = 0x01;
	private static final int CHANGE_TITLE_DELAYMILLIS = 300;
	/**
	 * Animates the dots after the title by adding one dot per message, up to three, then wrapping.
	 * Starting from num 0, the text goes ".", "..", "...", "." every 300 ms while the dialog is
	 * showing; once it is hidden, num resets and no further message is posted.
	 */
	private Handler handler = new Handler() {
		private int num = 0;

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CHANGE_TITLE_WHAT: {
				StringBuilder sb = new StringBuilder();
				if (num >= MAX_SUFFIX_NUMBER) {
					num = 0;
				}
				num++;
				for (int i = 0; i < num; i++) {
					sb.append(SUFFIX);
				}
				tv_point.setText(sb.toString());
				if (isShowing()) {
					handler.sendEmptyMessageDelayed(CHANGE_TITLE_WHAT,
							CHANGE_TITLE_DELAYMILLIS);
				} else {
					num = 0;
				}

			}
			}

		}

	};

	private OnBlueViewCallBack onBlueViewCallBack;

	private BlueLibClass blueLibClass;

	public BluetoothView(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public BluetoothView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialoglayout);
		coninfo = RtoString(R.string.Bluetooth_ConnectInfo1);
		coninfo2 = RtoString(R.string.Bluetooth_ConnectInfo2);
		coninfo3 = RtoString(R.string.Bluetooth_ConnectInfo3);
		coninfo4 = RtoString(R.string.Bluetooth_ConnectInfo4);
		parinfo = RtoString(R.string.Bluetooth_Parinfo5);
		bluttoothMark = RtoString(R.string.Bluetooth_Rename1);
		ReNamebluttooth = RtoString(R.string.Bluetooth_Rename2);

		lstDevicesMAC = new ArrayList<String>();

		tv_point = (TextView) findViewById(R.id.tv_point);
		search = (Button) findViewById(R.id.dialog_image_search);
		search.setOnClickListener(this);
		mAnim = (RotateAnimation) AnimationUtils.loadAnimation(context,
				R.anim.rotating);
		title = (TextView) findViewById(R.id.Bluetooth_dialogTitle);
		listview = (ListView) findViewById(R.id.dialog_listview);
		listmap = new ArrayList<Map<String, Object>>();
		/** listview的点击监听设置监听器 */
		listview.setOnItemClickListener(this);
		listview.setOnItemLongClickListener(this);
		// Binds only name, mac and flag to the row views; device and type stay in each map so
		// onItemClick can use them.
		listadapter = new SimpleAdapter(getContext(), listmap,
				R.layout.dialog_listviewitem, new String[] { "name", "mac",
						"flag" }, new int[] { R.id.dialoglistviewName,
						R.id.dialoglistviewMac,
						R.id.dialoglistviewconnectFlag });

		listview.setAdapter(listadapter);
		blueLibClass = BlueLibClass.getInstance();
		// Replaces any listener registered earlier on the shared library; the init, service and
		// device-type events are ignored here.
		blueLibClass.setBluetoothCallback(new BlueLibClass.BlueCallBack() {

			@Override
			public void onServiceInit(boolean isInit) {

			}

			@Override
			public void onInitState(boolean blue) {

			}

			@Override
			public void onDeviceType(DeviceTypeClass devType) {

			}

			@Override
			public void onDataObject(BaseIidmDataObj pitem) {
				showLog(""+pitem);
				showLog("" + onBlueViewCallBack);
				// onBlueViewCallBack is called without a null check, so the host must call
				// setBluetoothCallback before any data or state event arrives.
				onBlueViewCallBack.onDataObject(pitem);
			}

			@Override
			public void onConnectState(BluetoothStateClass bleConnectState, String msg) {

				switch (bleConnectState) {
				case connectSuccess:
				case connectService:
					title.setText(coninfo3);

					break;
				// searchOver ends both animations started by the search button.
				case searchOver:
					title.setText(RtoString(R.string.Bluetooth_Searched));
					if (mAnim != null) {
						mAnim.cancel();
					}
					// Stops the dot animation.
					handler.removeMessages(CHANGE_TITLE_WHAT);
					tv_point.setText("");
					break;
				default:
					break;
				}
				onBlueViewCallBack.onConnectState(bleConnectState,msg);
			
			}

			@Override
			public void onDevices(BluetoothDevice device,
					DeviceTypeClass devType) {
				showLog(device.getName() + "");
				addlistview(device, devType);
			}
		});
	}



	/**
	 * Skips devices that lack a name or address and any MAC already listed, so repeated scan
	 * reports of one device give a single row; the adapter is refreshed in either case.
	 */
	private void addlistview(BluetoothDevice blueDev, DeviceTypeClass devType) {
		if (blueDev != null) {
			if (blueDev.getName() != null && blueDev.getAddress() != null) {
				if (!lstDevicesMAC.contains(blueDev.getAddress())) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("device", blueDev);
					map.put("name", blueDev.getName());
					map.put("mac", blueDev.getAddress());
					map.put("type", devType);

					listmap.add(map);
					lstDevicesMAC.add(blueDev.getAddress());
				}

				((SimpleAdapter) listview.getAdapter()).notifyDataSetChanged();
			}
		}
	}

	private String RtoString(int id) {
		return getContext().getResources().getString(id);
	}

	/**
	 * Returning false leaves the long press unconsumed.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

	/**
	 * Connects using the device and type stored in the tapped row; the position indexes listmap
	 * directly because the adapter wraps that same list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (blueLibClass != null) {
			title.setText(coninfo);
			blueLibClass.connectDevice(
					(BluetoothDevice) (listmap.get(position).get("device")),
					(DeviceTypeClass) (listmap.get(position).get("type")));
		}
	}

	/**
	 * Does nothing before onCreate, since title is assigned there.
	 */
	public void setListViewTile(int msg) {
		if (title != null)
			title.setText(msg);
	}

	/**
	 * Clears the rows and the MAC record together before searching, so devices found earlier can
	 * be listed again.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_image_search:
			search.startAnimation(mAnim);
			handler.sendEmptyMessage(CHANGE_TITLE_WHAT);
			chicksearch = true;
			listmap.clear();
			listadapter.notifyDataSetChanged();
			lstDevicesMAC.clear();
			blueLibClass.searchBlueDevice();
			title.setText(R.string.Bluetooth_Searching);
			break;
		}

	}

	/**
	 * Keeps a single host listener; each call replaces the previous one.
	 */
	public void setBluetoothCallback(OnBlueViewCallBack mlisten) {
		if (onBlueViewCallBack != null)
			onBlueViewCallBack = null;
		onBlueViewCallBack = mlisten;
	}

	public interface OnBlueViewCallBack {

		public void onConnectState(BluetoothStateClass bleConnectState, String msg);
		public void onDataObject(BaseIidmDataObj pitem);
		
	}

}
