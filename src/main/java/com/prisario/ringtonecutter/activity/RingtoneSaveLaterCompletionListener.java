/*
 * Resets the save-later player UI when playback ends: the play icon returns, the progress loop
 * stops, and the bar and label go back to zero.
 */
package com.prisario.ringtonecutter.activity;

import android.media.MediaPlayer;

import audio.ringtonemaker.ringtone.cutter.R;

import com.support.library.DateUtil;

class RingtoneSaveLaterCompletionListener implements MediaPlayer.OnCompletionListener {

    /**
     * {@link #activity}的引用
     */
    final RingtoneSaveLaterActivity activity;

    /**
     * Creates a new instance of RingtoneSaveLaterCompletionListener.
     *
     * @param activity {@link #activity}的引用
     */
    RingtoneSaveLaterCompletionListener(final RingtoneSaveLaterActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
     */
    @Override
    public void onCompletion(final MediaPlayer mp) {
        activity.playIcon.setImageResource(R.drawable.vector_ringtone_setting_play);

        // Removing progressUpdater from the handler ends the self-reposting update cycle, so the
        // zeroed bar and label are not overwritten afterwards.
        activity.handler.removeCallbacks(activity.progressUpdater);
        activity.timeText.setText(DateUtil.formatDuration(0L) + "/"
                + DateUtil.formatDuration(activity.duration));
        activity.progressBar.setProgress(0);
    }
}
