package com.prisario.ringtonecutter.activity;

import app.audio.PrefsHelper;

import com.support.library.AndroidUtil;

/**
 * Runs after the interstitial: disables ads, opens the main screen and closes the current one.
 */
class RingtoneSaveLaterHomeRunnable implements Runnable {

    /**
     * {@link #activity}的引用
     */
    final RingtoneSaveLaterMenuListener activity;

    /**
     * Creates a new instance of RingtoneSaveLaterHomeRunnable.
     *
     * @param activity {@link #activity}的引用
     */
    RingtoneSaveLaterHomeRunnable(final RingtoneSaveLaterMenuListener activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Ads are disabled before MainActivity starts; MainActivityInitRunnable turns them on
        // again.
        PrefsHelper.setAdEnabled(false);
        AndroidUtil.start(activity.activity, MainActivity.class);
        activity.activity.finish();
    }
}
