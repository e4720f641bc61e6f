package com.norribex.client.blue;

import com.norribex.AppStatics;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.widget.ListView;

import com.norribex.client.Meterbox.iLDM.R;
import com.norribex.client.blue.obj.BaseIidmDataObj;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The meter dialog as the main screen joins it, with a listener that records what it hands on. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothViewTest {
	private MeterStandIn classic;

	@After
	public void tearDown() throws Exception {
		classic.switchOff();
		resetStatics();
	}

	/** Singletons and statics outlive one test in Robolectric's JVM. */
	@Before
	public void resetStatics() throws Exception {
		AppStatics.reset();
	}

	/** A classic link that cannot be made (the radio went off after the search) reports connectfails; a measure order then goes nowhere. */
	@Test
	public void classicConnectFailureIsReported() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		classic = new MeterStandIn(app, "00:11:22:33:44:02", BluetoothDevice.DEVICE_TYPE_CLASSIC, 1234);
		final List<BluetoothStateClass> states = new ArrayList<>();
		final List<BaseIidmDataObj> readings = new ArrayList<>();
		BlueLibClass.getInstance().initBlueLib(app);
		BluetoothView view = new BluetoothView(app, R.style.Dialog_style);
		view.show();
		view.setBluetoothCallback(new BluetoothView.OnBlueViewCallBack() {
			public void onConnectState(BluetoothStateClass s, String msg) { states.add(s); }
			public void onDataObject(BaseIidmDataObj o) { readings.add(o); }
		});
		view.findViewById(R.id.dialog_image_search).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		classic.answerInquiry();
		shadowOf(Looper.getMainLooper()).idle();

		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		((ListView) view.findViewById(R.id.dialog_listview)).performItemClick(null, 0, 0);
		for (int i = 0; i < 500 && !states.contains(BluetoothStateClass.connectfails); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(List.of(BluetoothStateClass.connecting, BluetoothStateClass.connectfails), states);
		assertFalse(BlueLibClass.getInstance().isConnected());
		BlueLibClass.getInstance().sendMeasureOrder();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(classic.lastOrder());
		assertTrue(readings.isEmpty());
	}
}
