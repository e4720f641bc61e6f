package com.norribex.client.Meterbox.iLDM.Traffic;

import android.app.Activity;

/** SKELETON */
public class TrafficBaseActivity extends Activity {
}
