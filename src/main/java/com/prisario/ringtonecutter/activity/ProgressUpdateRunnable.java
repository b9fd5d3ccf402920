/*
 * Refreshes the save-later screen's playback bar and time label, then reposts
 * activity.progressUpdater on activity.handler every 600 ms until the completion listener removes
 * it.
 */
package com.prisario.ringtonecutter.activity;

import com.support.library.DateUtil;

class ProgressUpdateRunnable implements Runnable {

    /**
     * {@link #activity}的引用
     */
    final RingtoneSaveLaterActivity activity;

    /**
     * Creates a new instance of ProgressUpdateRunnable.
     *
     * @param activity {@link #activity}的引用
     */
    ProgressUpdateRunnable(final RingtoneSaveLaterActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        int pos = activity.mediaPlayer.getCurrentPosition();
        // The position is capped at duration, so a position of 30500 with a duration of 30000
        // shows 30000.
        if (pos > activity.duration) {
            pos = activity.duration;
        }
        activity.progressBar.setProgress(pos);
        activity.timeText.setText(DateUtil.formatDuration(pos) + "/" + DateUtil.formatDuration(activity.duration));
        activity.handler.postDelayed(activity.progressUpdater, 600);
    }
}
