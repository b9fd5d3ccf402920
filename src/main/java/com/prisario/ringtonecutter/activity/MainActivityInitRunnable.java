package com.prisario.ringtonecutter.activity;

import app.audio.PrefsHelper;

/**
 * Startup step: shows the home fragment, enables ads, then checks whether one should be shown.
 */
class MainActivityInitRunnable implements Runnable {

    /**
     * {@link #activity}的引用
     */
    final MainActivity activity;

    /**
     * Creates a new instance of MainActivityInitRunnable.
     *
     * @param activity {@link #activity}的引用
     */
    MainActivityInitRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        MainActivity.switchFragment(activity, activity.homeFragment);
        // The flag is set before showAdIfNeeded so that call sees ads as enabled.
        PrefsHelper.setAdEnabled(true);
        activity.showAdIfNeeded();
    }
}
