/*
 * Lists nearby Bluetooth devices in a dialog-style window and returns the chosen device's address
 * and name to the caller as the activity result. Each LE scan lasts ten seconds. Every scan result
 * first rebuilds the rows for devices saved in the "BluetoothDeviceName" preferences. It then
 * records the device in deviceList and its signal strength in devRssiValues, and these feed one
 * DeviceAdapter together with listmap. A receiver registered in onStart adds audio/video devices
 * found by classic discovery and updates row status text from BleUtil connect broadcasts, saving
 * connected devices to the same preferences. A long press renames a row and saves the new name
 * under its MAC.
 */
package com.norribex.client.Meterbox.iLDM.ble;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.client.Meterbox.iLDM.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lint's NewApi check is silenced for every method of the class.
 */
@SuppressLint("NewApi")
public class DeviceListActivity extends Activity {
    private static final String TAG = "ilDM_BLE";
    /**
     * Length of one LE scan in milliseconds; scanLeDevice posts the stop this long after starting,
     * so 10000 gives a 10 s scan.
     */
    private static final long SCAN_PERIOD = 10000;
    Button cancelButton;
    /**
     * Holds the last RSSI for each MAC and is overwritten on every result for the same device; it
     * is shared with DeviceAdapter.
     */
    Map<String, Integer> devRssiValues;
    private DeviceAdapter deviceAdapter;
    /**
     * Holds LE-scanned devices in order of first sighting, one per MAC; the item click uses the
     * row position as an index into this list.
     */
    List<BluetoothDevice> deviceList;
    /**
     * Holds rows with "name", "mac" and "flag" keys for saved devices and discovery finds;
     * setflagText writes the flag status text into them.
     */
    List<Map<String, Object>> listmap;
    /**
     * Holds the MACs already present in listmap, so a discovery find is not added twice; it is
     * rebuilt together with listmap in setbluetoothlistview.
     */
    private List<String> lstDevicesMAC;
    private BluetoothAdapter mBluetoothAdapter;
    private Context mContext;
    private TextView mEmptyList;
    private Handler mHandler;
    /**
     * True from scanLeDevice(true) until the delayed or explicit stop; the button reads it to
     * choose between finishing and rescanning.
     */
    private boolean mScanning;
    ListView newDevicesListView;
    /**
     * Status texts loaded from string resources in onCreate; coninfo3 marks a connected row,
     * coninfo4 a failed one, and parinfo2 or parinfo3 flag discovered rows by bond state.
     */
    private String coninfo = "";
    private String coninfo2 = "";
    private String coninfo3 = "";
    private String coninfo4 = "";
    private String parinfo = "";
    private String parinfo2 = "";
    private String parinfo3 = "";
    private String parinfo4 = "";
    /**
     * Used as the hint and the title of the rename dialog.
     */
    private String bluttoothMark = "";
    private String ReNamebluttooth = "";
    /**
     * Row view of the last long press; the rename dialog reads its address and writes its name, so
     * it must be set before inputDeviceName runs.
     */
    private View longPressedRow;
    /**
     * False only when BluetoothManager gives no adapter; the button then restarts classic
     * discovery instead of an LE scan.
     */
    private boolean isBle = true;
    /**
     * Each advertisement reaches this callback, often many times per device; the work is handed to
     * the UI thread, where the lists and the adapter are changed.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            DeviceListActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    DeviceListActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // Saved-device rows are rebuilt from preferences before each result is
                            // added, so devices saved during the scan appear at once.
                            DeviceListActivity.this.setbluetoothlistview();
                            DeviceListActivity.this.addDevice(device, rssi);
                        }
                    });
                }
            });
        }
    };
    /**
     * One button both starts and ends: during a scan a tap finishes the activity, otherwise it
     * starts a new LE scan or, with no LE adapter, classic discovery.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v != DeviceListActivity.this.cancelButton) {
                return;
            }
            if (!DeviceListActivity.this.mScanning) {
                if (DeviceListActivity.this.isBle) {
                    DeviceListActivity.this.scanLeDevice(true);
                    return;
                }
                // A discovery already in progress is cancelled first, so startDiscovery begins a
                // fresh inquiry.
                if (DeviceListActivity.this.mBluetoothAdapter.isDiscovering()) {
                    DeviceListActivity.this.mBluetoothAdapter.cancelDiscovery();
                }
                DeviceListActivity.this.mBluetoothAdapter.startDiscovery();
                return;
            }
            DeviceListActivity.this.finish();
        }
    };
    /**
     * Returns the tapped device; the tapped position is used directly as an index into deviceList.
     */
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BluetoothDevice device = DeviceListActivity.this.deviceList.get(position);
            // The LE scan is stopped before leaving, so no further results reach the finishing
            // activity.
            DeviceListActivity.this.mBluetoothAdapter.stopLeScan(DeviceListActivity.this.mLeScanCallback);
            Bundle b = new Bundle();
            b.putString(BluetoothDevice.EXTRA_DEVICE, device.getAddress());
            b.putString(BluetoothDevice.EXTRA_NAME, device.getName());
            Intent result = new Intent();
            result.putExtras(b);
            // The caller reads the address and name from the standard BluetoothDevice extra keys.
            DeviceListActivity.this.setResult(RESULT_OK, result);
            DeviceListActivity.this.finish();
        }
    };
    /**
     * Handles the broadcasts registered in onStart; only ACTION_FOUND and
     * BleUtil.CONNECT_FLAG_ACTION change state, and the other actions are only logged.
     */
    private BroadcastReceiver searchDevices = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Every action is logged, and so is each extra in its bundle, keyed by extra name.
            Log.w("==============>", "蓝牙信息：" + action);
            Bundle b = intent.getExtras();
            if (b != null) {
                for (Object keyName : b.keySet().toArray()) {
                    Log.e("===>" + keyName, String.valueOf(b.get(keyName.toString())) + "===2014");
                }
            }
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Only broadcasts with no device, or with a device whose major class is AUDIO_VIDEO,
            // are handled; broadcasts for any other device class fall through and are ignored.
            if (device == null || device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO) {
                if (device != null) {
                    Log.w("============>", "设备配对状态：" + device.getBondState());
                }
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    // A discovered device is added only if it is not saved, not already listed,
                    // and has a non-empty name.
                    Map<String, ?> maps = context.getSharedPreferences("BluetoothDeviceName", Context.MODE_PRIVATE).getAll();
                    if (!maps.containsKey(device.getAddress()) && DeviceListActivity.this.lstDevicesMAC.indexOf(device.getAddress()) == -1 && device.getName() != null && !device.getName().equals("")) {
                        DeviceListActivity.this.addlistview(device);
                    }
                } else if (BleUtil.CONNECT_FLAG_ACTION.equals(action)) {
                    Log.w("==============>", "蓝牙状态：" + action);
                    // A success broadcast carries the MAC under CONNECT_OK; when that is null or
                    // empty the MAC comes from CONNECT_FAIL and the row is flagged with coninfo4.
                    String deviceaddress = intent.getExtras().getString(BleUtil.CONNECT_OK);
                    String devicename = intent.getExtras().getString(BleUtil.CONNECT_OK_NAME);
                    if (deviceaddress == null || deviceaddress.equals("")) {
                        deviceaddress = intent.getExtras().getString(BleUtil.CONNECT_FAIL);
                        DeviceListActivity.this.setflagText(deviceaddress, DeviceListActivity.this.coninfo4);
                        return;
                    }
                    // On success the row is flagged coninfo3, and the device is saved under the
                    // listed row name if there is one, else under the broadcast name, so a renamed
                    // row keeps its new name.
                    String listedName = DeviceListActivity.this.setflagText(deviceaddress, DeviceListActivity.this.coninfo3);
                    if (listedName == null || listedName.equals("")) {
                        DeviceListActivity.this.saveDeviceinfo(deviceaddress, devicename);
                        return;
                    } else {
                        DeviceListActivity.this.saveDeviceinfo(deviceaddress, listedName);
                        return;
                    }
                } else {
                    return;
                }
            }
            return;
        }
    };

    /**
     * Opens the rename dialog for a long-pressed row, prefilled with the text of its R.id.name
     * view.
     */
    class listviewlongclick implements AdapterView.OnItemLongClickListener {
        listviewlongclick() {
        }

        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            DeviceListActivity.this.longPressedRow = view;
            String name = ((TextView) view.findViewById(R.id.name)).getText().toString();
            DeviceListActivity.this.inputDeviceName(name);
            // Returning true consumes the long press, so it does not also count as a tap.
            return true;
        }
    }

    /**
     * Records a scan result. The RSSI is updated on every sighting, but the device is appended and
     * the list redrawn only on its first sighting, found by comparing MAC addresses one by one.
     */
    private void addDevice(BluetoothDevice device, int rssi) {
        boolean deviceFound = false;
        for (BluetoothDevice listDev : this.deviceList) {
            if (listDev.getAddress().equals(device.getAddress())) {
                deviceFound = true;
                break;
            }
        }
        // The RSSI is stored even for known devices, so the adapter shows the latest value at the
        // next redraw.
        this.devRssiValues.put(device.getAddress(), Integer.valueOf(rssi));
        if (!deviceFound) {
            this.deviceList.add(device);
            this.mEmptyList.setVisibility(View.GONE);
            this.deviceAdapter.notifyDataSetChanged();
        }
        // With AUTO_CONNECT, the scan result is returned 4 s later (posted, so the UI thread keeps
        // running) for either of two devices: one whose MAC is a key saved in the
        // "BluetoothDeviceName" preferences, or one whose name equals BleUtil.DEVICE_NAME.
        if (BleUtil.AUTO_CONNECT) {
            // A runnable is posted for every scan result, repeats of the same device included, so
            // several can be pending at once; each one checks only its own device.
            this.mHandler.postDelayed(new Runnable() { public void run() {
                if (device != null && containsKey(device.getAddress())) {
                    DeviceListActivity.this.mBluetoothAdapter.stopLeScan(DeviceListActivity.this.mLeScanCallback);
                    try {
                        Bundle b = new Bundle();
                        b.putString(BluetoothDevice.EXTRA_DEVICE, device.getAddress());
                        b.putString(BluetoothDevice.EXTRA_NAME, device.getName());
                        Intent result = new Intent();
                        result.putExtras(b);
                        setResult(RESULT_OK, result);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (device != null && device.getName() != null && device.getName().equals(BleUtil.DEVICE_NAME)) {
                    DeviceListActivity.this.mBluetoothAdapter.stopLeScan(DeviceListActivity.this.mLeScanCallback);
                    Bundle b2 = new Bundle();
                    b2.putString(BluetoothDevice.EXTRA_DEVICE, device.getAddress());
                    b2.putString(BluetoothDevice.EXTRA_NAME, device.getName());
                    Intent result2 = new Intent();
                    result2.putExtras(b2);
                    setResult(RESULT_OK, result2);
                    finish();
                }
            }}, 4000);
        }
    }

    private boolean containsKey(String deviceMac) {
        Map<String, ?> maps = getSharedPreferences("BluetoothDeviceName", Context.MODE_PRIVATE).getAll();
        // Saved devices are stored MAC -> name, so the MAC is looked up among the keys.
        if (maps.containsKey(deviceMac)) {
            return true;
        }
        return false;
    }

    /**
     * Starts or stops the LE scan and sets the button text to match: cancel while scanning, scan
     * otherwise.
     */
    private void scanLeDevice(boolean enable) {
        final Button cancelButton = (Button) findViewById(R.id.btn_cancel);
        if (enable) {
            // Each start posts its own stop, and none is removed; a scan paused at 3 s and
            // restarted at 5 s therefore stops at the 10 s mark of the first scan.
            this.mHandler.postDelayed(new Runnable() {
                public void run() {
                    DeviceListActivity.this.mScanning = false;
                    DeviceListActivity.this.mBluetoothAdapter.stopLeScan(DeviceListActivity.this.mLeScanCallback);
                    cancelButton.setText(R.string.scan);
                }
            }, SCAN_PERIOD);
            this.mScanning = true;
            this.mBluetoothAdapter.startLeScan(this.mLeScanCallback);
            cancelButton.setText(R.string.cancel);
            return;
        }
        this.mScanning = false;
        this.mBluetoothAdapter.stopLeScan(this.mLeScanCallback);
        cancelButton.setText(R.string.scan);
    }

    /**
     * Sets up the window and the adapter; with an adapter from BluetoothManager it builds the
     * list, loads the status strings and starts scanning at once through populateList.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // FEATURE_CUSTOM_TITLE must be set before setContentView.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
        setContentView(R.layout.device_list);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // With y = 200, the window sits 200 px below the top edge.
        layoutParams.gravity = Gravity.TOP;
        layoutParams.y = 200;
        this.mHandler = new Handler();
        this.mContext = this;
        // finish only takes effect after onCreate returns, so the setup below still runs on a
        // device without BLE.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        }
        this.mBluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // With no manager adapter the default adapter is used, and populateList is never called,
        // so no list, listeners or strings are set up.
        if (this.mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            this.isBle = false;
            this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        } else {
            // listmap must exist before populateList, because DeviceAdapter is built with it.
            this.lstDevicesMAC = new ArrayList();
            this.listmap = new ArrayList();
            populateList();
            this.coninfo = RtoString(R.string.Bluetooth_ConnectInfo1);
            this.coninfo2 = RtoString(R.string.Bluetooth_ConnectInfo2);
            this.coninfo3 = RtoString(R.string.Bluetooth_ConnectInfo3);
            this.coninfo4 = RtoString(R.string.Bluetooth_ConnectInfo4);
            this.parinfo = RtoString(R.string.Bluetooth_Parinfo1);
            this.parinfo2 = RtoString(R.string.Bluetooth_Parinfo2);
            this.parinfo3 = RtoString(R.string.Bluetooth_Parinfo3);
            this.parinfo4 = RtoString(R.string.Bluetooth_Parinfo4);
            this.bluttoothMark = RtoString(R.string.Bluetooth_Rename1);
            this.ReNamebluttooth = RtoString(R.string.Bluetooth_Rename2);
        }
    }

    /**
     * Creates the device list and RSSI map, wires the adapter, the tap, long-press and button
     * listeners, and then starts the first scan.
     */
    private void populateList() {
        Log.d(TAG, "populateList");
        this.deviceList = new ArrayList();
        this.devRssiValues = new HashMap();
        this.deviceAdapter = new DeviceAdapter(this, this.deviceList, this.listmap, this.devRssiValues);
        this.mEmptyList = (TextView) findViewById(R.id.empty);
        this.cancelButton = (Button) findViewById(R.id.btn_cancel);
        this.cancelButton.setOnClickListener(this.cancelClickListener);
        this.newDevicesListView = (ListView) findViewById(R.id.new_devices);
        this.newDevicesListView.setAdapter(this.deviceAdapter);
        this.newDevicesListView.setOnItemClickListener(this.mDeviceClickListener);
        this.newDevicesListView.setOnItemLongClickListener(new listviewlongclick());
        scanLeDevice(true);
    }

    /**
     * Shows a rename dialog; the positive button saves the typed name under the long-pressed row's
     * MAC and shows it in that row, while the negative button only closes it.
     */
    private void inputDeviceName(String name) {
        final EditText nameInput = new EditText(this);
        nameInput.setText(name);
        nameInput.setHint(this.bluttoothMark);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(this.ReNamebluttooth);
        dialog.setView(nameInput);
        dialog.setPositiveButton(RtoString(R.string.Camera_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String mac = ((TextView) DeviceListActivity.this.longPressedRow.findViewById(R.id.address)).getText().toString();
                DeviceListActivity.this.saveDeviceinfo(mac, nameInput.getText().toString());
                ((TextView) DeviceListActivity.this.longPressedRow.findViewById(R.id.name)).setText(nameInput.getText().toString());
            }
        });
        dialog.setNegativeButton(RtoString(R.string.Camera_retake), null);
        dialog.show();
    }

    /**
     * Registers the receiver each time the activity starts, for discovery, adapter, bond and ACL
     * broadcasts and BleUtil's connect status.
     */
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BleUtil.CONNECT_FLAG_ACTION);
        registerReceiver(this.searchDevices, filter);
    }

    private String RtoString(int id) {
        return getResources().getString(id);
    }

    /**
     * Replaces listmap and lstDevicesMAC with one row per saved entry, so rows added earlier from
     * discovery are dropped.
     */
    private void setbluetoothlistview() {
        // The saved-device rows are rebuilt from preferences only while Bluetooth is on.
        if (this.mBluetoothAdapter != null && this.mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            this.listmap.clear();
            this.lstDevicesMAC.clear();
            Map<String, ?> maps = getSharedPreferences("BluetoothDeviceName", Context.MODE_PRIVATE).getAll();
            for (Map.Entry<String, ?> entry : maps.entrySet()) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                // Only keys containing a colon become rows, so a key with colons is listed, while
                // an empty key or one with no colon is skipped.
                if (!(key == null || key.equals("") || !key.toString().contains(":"))) {
                    Map<String, Object> map = new HashMap();
                    map.put("name", value);
                    map.put("mac", key);
                    this.lstDevicesMAC.add(key.toString());
                    this.listmap.add(map);
                }
            }
            this.deviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores devicename under deviceMac in the "BluetoothDeviceName" preferences; a MAC that is
     * already stored is simply overwritten.
     */
    private void saveDeviceinfo(String deviceMac, String devicename) {
        SharedPreferences settings = getSharedPreferences("BluetoothDeviceName", Context.MODE_PRIVATE);
        Map<String, ?> maps = settings.getAll();
        SharedPreferences.Editor editor = settings.edit();
        // keep at most five saved devices: drop the last stored key when a new one is added
        if (!(maps.containsKey(deviceMac) || maps.size() < 5)) {
            Set<String> savedMacs = maps.keySet();
            if (savedMacs != null) {
                Object lastMac = null;
                // The loop walks the key set to its final element, which is the one removed; the
                // order is the map's iteration order.
                Iterator<String> iterator = savedMacs.iterator();
                while (iterator.hasNext()) {
                    lastMac = iterator.next();
                }
                editor.remove(lastMac.toString());
            }
        }
        editor.putString(deviceMac, devicename);
        // commit writes before returning, so later reads of the preferences see the change.
        editor.commit();
    }

    /**
     * Sets the "flag" status text of the first row whose MAC matches and redraws; it returns that
     * row's name, or an empty string when no row matches or the name is null.
     */
    private String setflagText(String deviceMac, String flag) {
        String listedName = "";
        int i = 0;
        while (i < this.listmap.size()) {
            Map<String, Object> map = this.listmap.get(i);
            if (map.get("mac").equals(deviceMac)) {
                map.put("flag", flag);
                this.deviceAdapter.notifyDataSetChanged();
                if (map.get("name") != null) {
                    listedName = map.get("name").toString();
                }
                break;
            } else {
                i++;
            }
        }
        return listedName;
    }

    /**
     * Appends a row for a discovered device and records its MAC in lstDevicesMAC, so the same
     * device is not added again.
     */
    private void addlistview(BluetoothDevice device) {
        if (device != null) {
            Map<String, Object> map = new HashMap();
            map.put("name", device.getName());
            map.put("mac", device.getAddress());
            // Unbonded devices get parinfo3; bonding or bonded devices get parinfo2.
            if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                map.put("flag", this.parinfo3);
            } else {
                map.put("flag", this.parinfo2);
            }
            this.listmap.add(map);
            this.lstDevicesMAC.add(device.getAddress());
            this.deviceAdapter.notifyDataSetChanged();
        }
    }

    protected void onPause() {
        super.onPause();
        // Pausing stops the LE scan and resets the button text. The delayed stop posted earlier is
        // not removed. Without an adapter there is no scan to stop.
        if (this.mBluetoothAdapter != null) {
            scanLeDevice(false);
        }
    }

    /**
     * The scan is stopped again here; mScanning and the button text were already reset in onPause.
     */
    public void onStop() {
        super.onStop();
        if (this.mBluetoothAdapter != null) {
            this.mBluetoothAdapter.stopLeScan(this.mLeScanCallback);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        try {
            // The receiver is registered in onStart but unregistered only here, first, so a later
            // step that throws cannot skip it. Any exception, such as a receiver that is not
            // registered, is caught and logged, so the cleanup steps after the failing one are
            // skipped.
            unregisterReceiver(this.searchDevices);
            this.mBluetoothAdapter.stopLeScan(this.mLeScanCallback);
            this.listmap.clear();
            this.lstDevicesMAC.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an info dialog with msg; both of its buttons only close it.
     */
    public void ShowMessBox(String msg) {
        new AlertDialog.Builder(this).setTitle("Info").setMessage(msg).setPositiveButton(RtoString(R.string.Camera_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                dialog.cancel();
            }
        }).setNeutralButton(RtoString(R.string.Camera_retake), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                dialog.cancel();
            }
        }).show();
    }
}
