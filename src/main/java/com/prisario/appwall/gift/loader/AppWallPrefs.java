/*
 * Static access to the "appwall_gift" private preferences of the tracked application, where both
 * load threads keep the stored version, list URLs, intervals and language version.
 */
package com.prisario.appwall.gift.loader;

import android.content.Context;
import android.content.SharedPreferences;

import com.support.library.ActivityTracker;

public class AppWallPrefs {
	private static final Object lock = new Object();
	
	/**
	 * Returns null while the tracker has no application, so every caller null-checks the result.
	 */
	public static SharedPreferences getPreferences() {
		synchronized(lock) {
			Context application = ActivityTracker.getInstance().getApplication();
			if (application != null) {
				return application.getSharedPreferences("appwall_gift", Context.MODE_PRIVATE);
			}
		}
		return null;
	}
	
	public static String getVersion() {
		SharedPreferences prefs = getPreferences();
		return prefs != null ? prefs.getString("version", "") : "";
	}
}
