/*
 * Adapts a list of scanned Bluetooth devices to list rows: getView inflates a device_element row
 * or reuses a recycled one, then fills in the name, address, bond state, signal strength and
 * connect flag. The adapter stores the three collections it is given and keeps no copies, so the
 * rows show whatever the owner has put in them at the next redraw.
 */
package com.norribex.client.Meterbox.iLDM.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norribex.client.Meterbox.iLDM.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of DeviceListActivity, one per scanned device. The name and the connect flag come from the
 * activity's listmap row with the same "mac" (saved name, connect result) when there is one.
 */
public class DeviceAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<BluetoothDevice> devices;
    private List<Map<String, Object>> listmap;
    /**
     * Signal strength is keyed by device address; a device with no entry shows an empty RSSI
     * field.
     */
    private Map<String, Integer> devRssiValues;

    public DeviceAdapter(Context context, List<BluetoothDevice> devices, List<Map<String, Object>> listmap, Map<String, Integer> devRssiValues) {
        this.inflater = LayoutInflater.from(context);
        this.devices = devices;
        this.listmap = listmap;
        this.devRssiValues = devRssiValues;
    }

    public int getCount() {
        return this.devices.size();
    }

    public Object getItem(int position) {
        return this.devices.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled row is reused when the list passes one. A new row is inflated without
        // attaching it to the parent, because the list view adds it itself.
        View row = convertView != null ? convertView : this.inflater.inflate(R.layout.device_element, parent, false);
        BluetoothDevice device = this.devices.get(position);
        // The advertised name may be null, and then the row shows an empty name.
        Object name = device.getName();
        Object flag = "";
        // Only the first listmap row whose "mac" equals the address counts, because of the break.
        // A null "name" or "flag" in that row keeps the default. For example, a matching row with
        // name "Site A" and no flag gives name "Site A" and flag "".
        for (Map<String, Object> map : this.listmap) {
            if (device.getAddress().equals(map.get("mac"))) {
                if (map.get("name") != null) {
                    name = map.get("name");
                }
                if (map.get("flag") != null) {
                    flag = map.get("flag");
                }
                break;
            }
        }
        // A missing address gives null here, so the RSSI text is left empty.
        Integer rssi = this.devRssiValues.get(device.getAddress());
        ((TextView) row.findViewById(R.id.name)).setText(name != null ? name.toString() : "");
        ((TextView) row.findViewById(R.id.address)).setText(device.getAddress());
        ((TextView) row.findViewById(R.id.paired)).setText(device.getBondState() == BluetoothDevice.BOND_BONDED ? row.getContext().getString(R.string.paired) : "");
        ((TextView) row.findViewById(R.id.rssi)).setText(rssi != null ? "RSSI " + rssi : "");
        ((TextView) row.findViewById(R.id.connectFlag)).setText(flag.toString());
        return row;
    }
}
