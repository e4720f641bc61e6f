package com.google.analytics.tracking.android;

import android.app.Activity;

/**
 * Stand-in for Google Analytics v2's EasyTracker, which no registry serves: an analytics
 * service is not rebuilt here, so start and stop report nothing.
 */
public class EasyTracker {

	private static EasyTracker instance;

	public static synchronized EasyTracker getInstance() {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	/**
	 * Empty, unlike Google Analytics: reports nothing.
	 */
	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
