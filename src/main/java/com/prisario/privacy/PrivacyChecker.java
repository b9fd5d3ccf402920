/*
 * Stores one boolean in a private preferences file; this code only sets it to true, so once
 * accepted the policy is not asked again.
 */
package com.prisario.privacy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the privacy policy was accepted; it is asked for until it is.
 */
public class PrivacyChecker {

    private static final String PREFS = "privacy_policy";
    private static final String KEY_ACCEPTED = "accepted";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean shouldShow(Context context) {
        // Defaults to false, so a fresh install shows the dialog.
        return !prefs(context).getBoolean(KEY_ACCEPTED, false);
    }

    static void setAccepted(Context context) {
        prefs(context).edit().putBoolean(KEY_ACCEPTED, true).apply();
    }
}
