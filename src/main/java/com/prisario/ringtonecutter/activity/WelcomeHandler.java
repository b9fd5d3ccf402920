/*
 * Drives the welcome screen on the given looper. Only a message with what 0 does anything. It
 * loads all audio once if the activity's finishOnDeny flag is set, then shows the privacy prompt
 * if required. Otherwise it goes to the interstitial ad, or straight to the main activity when the
 * app was opened from a notification.
 */
package com.prisario.ringtonecutter.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.media.store.AudioRepository;

import com.prisario.privacy.PrivacyChecker;
import com.prisario.privacy.PrivacyPolicyLoader;

class WelcomeHandler extends Handler {
    final WelcomeActivity activity;

    WelcomeHandler(WelcomeActivity welcomeActivity, Looper looper) {
        super(looper);
        activity = welcomeActivity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 0) {
            if (activity.finishOnDeny) {
                AudioRepository.getInstance().loadAll(activity);
                // The flag is cleared after loading, so a repeat message does not load again.
                activity.finishOnDeny = false;
            }
            if (PrivacyChecker.shouldShow(activity)) {
                PrivacyPolicyLoader.show(activity, "https://policy.example/privacy.txt", new PrivacyCallback(this));
            } else if (!activity.startFromNotification) {
                WelcomeActivity.showInterstitialAd(activity);
            } else {
                WelcomeActivity.startMainActivity(activity);
            }
        }
    }
}
