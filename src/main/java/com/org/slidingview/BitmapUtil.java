package com.org.slidingview;

import android.content.Context;
import android.net.Uri;

/** SKELETON */
public class BitmapUtil {
	public static String getRealPathFromURI(Context context, Uri uri) { return null; }
}
