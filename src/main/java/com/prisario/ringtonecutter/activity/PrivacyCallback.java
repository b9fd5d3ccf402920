/*
 * Handles the outcome of the privacy prompt for WelcomeHandler. Denial finishes the welcome
 * activity. Acceptance moves on exactly as the handler does when no prompt is needed.
 */
package com.prisario.ringtonecutter.activity;

import com.prisario.privacy.PrivacyCallbackInterface;
import com.support.library.AndroidUtil;

class PrivacyCallback implements PrivacyCallbackInterface {
    final WelcomeHandler owner;

    PrivacyCallback(WelcomeHandler welcomeHandler) {
        owner = welcomeHandler;
    }

    @Override
    public void onDenied() {
        AndroidUtil.end(owner.activity);
    }

    @Override
    public void onAccepted() {
        if (!owner.activity.startFromNotification) {
            WelcomeActivity.showInterstitialAd(owner.activity);
        } else {
            WelcomeActivity.startMainActivity(owner.activity);
        }
    }
}
