package com.norribex.client.Meterbox.iLDM.ble;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.client.Meterbox.iLDM.R;
import com.norribex.client.blue.MeterStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

	@Test
	public void listsScannedMetersAndReturnsThePickedOne() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		MeterStandIn first = new MeterStandIn(RuntimeEnvironment.getApplication(), "00:11:22:33:44:01", BluetoothDevice.DEVICE_TYPE_LE, 1234);
		MeterStandIn second = new MeterStandIn(RuntimeEnvironment.getApplication(), "00:11:22:33:44:02", BluetoothDevice.DEVICE_TYPE_LE, 1234);
		ActivityController<DeviceListActivity> controller = Robolectric.buildActivity(DeviceListActivity.class).setup();
		DeviceListActivity activity = controller.get();

		first.advertise(-40);
		second.advertise(-52);
		first.advertise(-41);
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) activity.findViewById(R.id.new_devices);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("LDM", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("00:11:22:33:44:02", ((TextView) row.findViewById(R.id.address)).getText().toString());

		list.performItemClick(row, 1, 1);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("00:11:22:33:44:02", shadowOf(activity).getResultIntent().getStringExtra(BluetoothDevice.EXTRA_DEVICE));
		controller.pause().stop().destroy();
	}
}
