/*
 * Runs on the main looper, so the animation, a view call, happens on the UI thread whatever thread
 * sends the message; other codes are ignored.
 */
package com.prisario.ringtonecutter.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler of the save-later screen: message 1, sent once the screen is up, plays the saved check
 * mark animation.
 */
class ProgressHandler extends Handler {
    final RingtoneSaveLaterActivity activity;

    ProgressHandler(RingtoneSaveLaterActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1) {
            activity.hookAnimation.playAnimation();
        }
    }
}
