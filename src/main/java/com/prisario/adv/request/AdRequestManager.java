/*
 * Holds all its state in static fields, so every caller shares one set, whether through the
 * instance or the static methods. Only onAppForeground needs the instance. The members are plain
 * setters and getters that other ad code combines. forceShow, shown and intervalBlocked track
 * interstitials, while enabled, externalLaunch, startActivity and the exit and resume flags gate
 * requests.
 */
package com.prisario.adv.request;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.prisario.adv.util.AdPreferences;

import java.lang.ref.WeakReference;

/**
 * Process-wide state of the ad requests: what the app flagged about the current launch and page,
 * and what happened to the interstitials so far.
 */
public class AdRequestManager {
    /**
     * Created eagerly; it carries no state of its own.
     */
    private static final AdRequestManager instance = new AdRequestManager();
    /**
     * A return to the foreground after this long away counts as a new open of the app.
     */
    private static final long BACKGROUND_INTERVAL = 10 * 60 * 1000L;

    /**
     * Requests are allowed by default; every other flag starts false.
     */
    private static boolean enabled = true;
    private static boolean externalLaunch;
    private static boolean startActivity;
    private static boolean exitRequest;
    private static boolean resumeRequest;
    private static boolean requested;
    private static boolean shown;
    private static boolean forceShow;
    private static boolean limitOnFirstShow;
    private static boolean intervalBlocked;
    /**
     * A weak reference, so holding the activity here doesn't keep it alive.
     */
    private static WeakReference<Activity> activity;

    public static AdRequestManager getInstance() {
        return instance;
    }

    public static long getBackgroundInterval() {
        return BACKGROUND_INTERVAL;
    }

    public static AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Back after a long time away: counts as an open of the app, and the next interstitial is
     * shown without waiting for its limit.
     */
    public void onAppForeground(Activity activity) {
        // Bumps the same counter that AdvManager.init does, so a long absence counts like a
        // launch.
        AdPreferences.addOpenCount(activity);
        forceShow = true;
    }

    /**
     * The type is not used; any shown ad sets the flag.
     */
    public static void onAdShown(int type) {
        shown = true;
    }

    /**
     * An opened ad uses up the one held back by the interval.
     */
    public static void onAdOpened(int type) {
        // The type is ignored here as well.
        intervalBlocked = false;
    }

    /**
     * No interstitial while the app was opened by another app to edit a file.
     */
    public static boolean isShowDisabled() {
        return externalLaunch;
    }

    public static boolean isShown() {
        return shown;
    }

    public static void setShown(boolean shown) {
        AdRequestManager.shown = shown;
    }

    public static void setIntervalBlocked(boolean blocked) {
        intervalBlocked = blocked;
    }

    /**
     * An interstitial was held back by the interval and is still owed.
     */
    public static boolean hasPendingAd() {
        return intervalBlocked;
    }

    public static void setActivity(Activity activity) {
        // Each call replaces the reference with one to the new activity.
        AdRequestManager.activity = new WeakReference<>(activity);
    }

    public static boolean isForceShow() {
        return forceShow;
    }

    public static void setForceShow(boolean forceShow) {
        AdRequestManager.forceShow = forceShow;
    }

    public static boolean isLimitOnFirstShow() {
        return limitOnFirstShow;
    }

    /**
     * A gift page may be requested unless requests were turned off or the app was started from a
     * notification.
     */
    public static boolean canRequest() {
        // Example: with enabled true and startActivity true, the result is false.
        return enabled && !startActivity;
    }

    public static boolean isRequesting() {
        return requested;
    }

    public static void setRequested(boolean requested) {
        AdRequestManager.requested = requested;
    }

    /**
     * Exit and resume requests still waiting.
     */
    public static int getPendingCount() {
        // Ranges from 0 to 2, adding one for each flag that is set.
        return (exitRequest ? 1 : 0) + (resumeRequest ? 1 : 0);
    }

    public static void setEnabled(boolean enabled) {
        AdRequestManager.enabled = enabled;
    }

    public static void setExitRequest(boolean exitRequest) {
        AdRequestManager.exitRequest = exitRequest;
    }

    public static void setResumeRequest(boolean resumeRequest) {
        AdRequestManager.resumeRequest = resumeRequest;
    }

    public static void setExternalLaunch(boolean externalLaunch) {
        AdRequestManager.externalLaunch = externalLaunch;
    }

    public static void setStartActivity(boolean startActivity) {
        AdRequestManager.startActivity = startActivity;
    }
}
