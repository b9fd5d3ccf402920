/*
 * Wraps one private SharedPreferences file in static helpers. The interstitial counters are kept
 * under keys built from the ad id and the position. Writes use apply, so they reach storage
 * asynchronously.
 */
package com.prisario.adv.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.adv.prefs.RatePrefs;

/**
 * Stored ad counters: how often the app was opened and the interstitial limit of each ad id and
 * position.
 */
public class AdPreferences {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("adv_preferences", Context.MODE_PRIVATE);
    }

    public static int getOpenCount(Context context) {
        return getPreferences(context).getInt("open_count", 0);
    }

    public static void addOpenCount(Context context) {
        // The new value is the stored count plus one, and the count starts from 0 when nothing is
        // stored yet.
        getPreferences(context).edit().putInt("open_count", getOpenCount(context) + 1).apply();
    }

    public static int getLimitCount(Context context, String adId, String position, int defaultCount) {
        // Key example: ad id main and position home give limit_main_home. Until setLimitCount
        // stores a value under that key, the caller's default is returned.
        return getPreferences(context).getInt("limit_" + adId + "_" + position, defaultCount);
    }

    public static void setLimitCount(Context context, String adId, String position, int count) {
        getPreferences(context).edit().putInt("limit_" + adId + "_" + position, count).apply();
    }

    /**
     * The rate dialog comes first until the user has rated or asked not to be asked again.
     */
    public static boolean isRateNeeded(Context context) {
        return RatePrefs.isRateEnabled(context);
    }
}
