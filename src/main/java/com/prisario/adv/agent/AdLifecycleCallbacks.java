/*
 * Detects a return to the app after a long absence. Every pause, stop and start records the
 * elapsed-realtime clock, and a start that comes more than AdRequestManager's background interval
 * after the last recorded moment triggers onAppForeground. It also dismisses the progress and rate
 * dialogs tied to each destroyed activity.
 */
package com.prisario.adv.agent;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.prisario.adv.dialog.CustomProgressDialog;
import com.prisario.adv.dialog.RateDialog;
import com.prisario.adv.request.AdRequestManager;

public class AdLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private long lastActiveTime;
    private boolean firstStart;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        this.lastActiveTime = SystemClock.elapsedRealtime();
        // Each newly created activity marks its next start to be skipped, so opening a fresh
        // screen never counts as coming back from the background.
        this.firstStart = true;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        CustomProgressDialog.dismissForActivity(activity);
        RateDialog.dismissForActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        this.lastActiveTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Suppose a pause is recorded at 100000 ms and the next start comes at 190000 ms: the gap
        // is 90000, so with an interval of 60000 the foreground call fires.
        long now = SystemClock.elapsedRealtime();
        if (this.firstStart) {
            this.firstStart = false;
        } else if (now - this.lastActiveTime > AdRequestManager.getBackgroundInterval()) {
            // Coming back after being inactive longer than the interval
            AdRequestManager.getInstance().onAppForeground(activity);
        }
        this.lastActiveTime = now;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        this.lastActiveTime = SystemClock.elapsedRealtime();
    }
}
