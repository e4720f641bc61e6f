package com.norribex.client.blue.ble;

import android.app.Activity;
import android.content.Context;

/** SKELETON */
public class PermissionUtil {
	public static boolean selfPermissionGranted(Context context, String permission) { return true; }
	public static void requestActivityPermission(Activity activity, String[] permissions, int requestCode) { }
}
