package com.norribex.client.Meterbox.iLDM.Traffic;

import android.app.Activity;

/**
 * Base of the two editing screens (TrafficMeterActivity, TrafficEdit2Activity); they use nothing
 * beyond Activity itself.
 */
public class TrafficBaseActivity extends Activity {
}
