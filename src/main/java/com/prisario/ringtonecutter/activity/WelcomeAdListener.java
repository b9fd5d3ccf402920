/*
 * Both outcomes post a WelcomeRunnable to the activity's delayHandler: a failed load at once, a
 * successful one when the ad is closed. Used and opened events do nothing.
 */
package com.prisario.ringtonecutter.activity;

import com.prisario.adv.agent.AdStateListener;

/**
 * Hears the splash interstitial: the main page opens once the ad is closed, or at once when no ad
 * could be loaded.
 */
class WelcomeAdListener implements AdStateListener {
    final WelcomeActivity activity;

    WelcomeAdListener(WelcomeActivity welcomeActivity) {
        activity = welcomeActivity;
    }

    @Override
    public void onAdUsed() {
    }

    @Override
    public void onAdLoaded(boolean succeed) {
        // A successful load posts nothing here; opening the page waits for onAdClosed.
        if (!succeed) {
            activity.delayHandler.post(new WelcomeRunnable(activity));
        }
    }

    @Override
    public void onAdClosed() {
        activity.delayHandler.post(new WelcomeRunnable(activity));
    }

    @Override
    public void onAdOpened() {
    }
}
