package com.prisario.ringtonecutter.activity;

import com.support.library.AndroidUtil;

/**
 * Opens the settings screen from the main activity.
 */
class MainActivityOpenSettingsRunnable implements Runnable {

    /**
     * {@link #activity}的引用
     */
    final MainActivity activity;

    /**
     * Creates a new instance of MainActivityOpenSettingsRunnable.
     *
     * @param activity {@link #activity}的引用
     */
    MainActivityOpenSettingsRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        AndroidUtil.start(activity, SettingActivity.class);
    }
}
