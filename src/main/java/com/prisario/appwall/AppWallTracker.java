/*
 * Records one gift list click through a new GiftClickCounter built on the application, and does
 * nothing while ActivityTracker has no application.
 */
package com.prisario.appwall;

import android.app.Application;

import com.prisario.appwall.data.GiftClickCounter;
import com.support.library.ActivityTracker;

/**
 * Counts clicks on the gift dialogs.
 */
public class AppWallTracker {

    public static void onDialogClick() {
        Application application = ActivityTracker.getInstance().getApplication();
        if (application != null) {
            new GiftClickCounter(application).recordGiftListClick();
        }
    }
}
