/*
 * Wraps the API 23 run-time permission calls so callers need no version check. On older systems
 * the check always returns true, and the request does nothing, so no permission result callback
 * follows.
 */
package com.norribex.client.blue.ble;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Run-time permission calls; below API 23 every permission of the manifest is granted at install.
 */
public class PermissionUtil {

	public static boolean selfPermissionGranted(Context context, String permission) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static void requestActivityPermission(Activity activity, String[] permissions, int requestCode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// The answer arrives in the activity's onRequestPermissionsResult, carrying this
			// requestCode.
			activity.requestPermissions(permissions, requestCode);
		}
	}
}
