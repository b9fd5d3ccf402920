/*
 * Keeps the rate dialog's count and its enabled flag in the private shared preferences file
 * adv_rate.
 */
package com.prisario.adv.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the rate dialog may still be shown, and how often it was shown.
 */
public class RatePrefs {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("adv_rate", Context.MODE_PRIVATE);
    }

    public static int getRateCount(Context context) {
        // Zero until first set.
        return getPreferences(context).getInt("rate_count", 0);
    }

    public static void setRateCount(Context context, int count) {
        // apply updates memory at once and writes to disk in the background, so a read right
        // afterwards sees the new value.
        getPreferences(context).edit().putInt("rate_count", count).apply();
    }

    public static boolean isRateEnabled(Context context) {
        // Enabled until it is turned off.
        return getPreferences(context).getBoolean("rate_enabled", true);
    }

    public static void setRateEnabled(Context context, boolean enabled) {
        getPreferences(context).edit().putBoolean("rate_enabled", enabled).apply();
    }
}
