/*
 * Holds the app's storage folder and export folder paths on external storage; both are built once,
 * when the class loads, and end with a separator so file names can be appended.
 */
package com.norribex.meterbox.ildm.util;

import android.os.Environment;

import java.io.File;

public class ConfigStaticClass {
	
    public static String AppOutFiliePath = Environment.getExternalStorageDirectory() + File.separator + "Meterbox" + File.separator + "iLDMPro" + File.separator;
    public static String AppExportData = Environment.getExternalStorageDirectory() + File.separator + "Meterbox" + File.separator + "iLDMPro" + File.separator + "Export" + File.separator;
}
