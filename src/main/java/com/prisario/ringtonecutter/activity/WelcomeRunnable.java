/*
 * Opens the main activity from the welcome screen when run, for example when posted to a handler.
 */
package com.prisario.ringtonecutter.activity;

class WelcomeRunnable implements Runnable {
    final WelcomeActivity activity;

    WelcomeRunnable(WelcomeActivity welcomeActivity) {
        activity = welcomeActivity;
    }

    @Override
    public void run() {
        WelcomeActivity.startMainActivity(activity);
    }
}
