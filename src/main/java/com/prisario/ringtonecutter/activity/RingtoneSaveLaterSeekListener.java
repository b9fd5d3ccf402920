/*
 * Seeks the save-later player when the user lets go of the bar. The progress-changed and
 * start-tracking callbacks are empty, so dragging does nothing until release.
 */
package com.prisario.ringtonecutter.activity;

import android.widget.SeekBar;

import com.support.library.DateUtil;

class RingtoneSaveLaterSeekListener implements SeekBar.OnSeekBarChangeListener {

    /**
     * {@link #activity}的引用
     */
    final RingtoneSaveLaterActivity activity;

    /**
     * Creates a new instance of RingtoneSaveLaterSeekListener.
     *
     * @param activity {@link #activity}的引用
     */
    RingtoneSaveLaterSeekListener(final RingtoneSaveLaterActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
     */
    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
    }

    /* (non-Javadoc)
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
     */
    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    /* (non-Javadoc)
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
     */
    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // The bar holds the player's millisecond positions, since ProgressUpdateRunnable fills it
        // from getCurrentPosition. Releasing at 15000 seeks to 15000 and labels it against
        // duration, and a null player makes release a no-op.
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer.seekTo(seekBar.getProgress());
            activity.timeText.setText(DateUtil.formatDuration(seekBar.getProgress()) + "/"
                    + DateUtil.formatDuration(activity.duration));
        }
    }
}
