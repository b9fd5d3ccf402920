/*
 * Handles the answer from the record cancel dialog. Confirming deletes the current segment,
 * removes notification 1 and finishes the screen. Declining puts RecordActivity back into the
 * recording state and restarts capture on the shared executor.
 */
package com.prisario.ringtonecutter.activity;

import android.view.View;

import app.ringtone.dialog.RecordCancelListener;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.audio.executor.ExecutorPool;
import com.support.library.AndroidUtil;

class RecordConfirmCallback implements RecordCancelListener {
    final RecordActivity activity;

    @Override
    public void onCancelChoice(boolean cancel) {
        if (cancel) {
            // The segment and the notification manager can each be null, so each is checked before
            // use.
            if (activity.currentSegment != null) {
                activity.currentSegment.delete();
            }
            if (activity.notificationManager != null) {
                activity.notificationManager.cancel(1);
            }
            AndroidUtil.end(activity);
        } else {
            activity.stopButton.setEnabled(true);
            // Pending timer messages with what 1 are removed before the recording flags are set
            // again.
            activity.timerHandler.removeMessages(1);
            activity.recording = true;
            activity.idle = false;
            activity.markImage.setVisibility(View.VISIBLE);
            // resume the recording in the background
            ExecutorPool.getExecutor().execute(new RecordStartTask(activity));
            // paused is cleared and the button turns to a pause icon only after the start task has
            // been queued.
            activity.paused = false;
            activity.startButton.setImageResource(R.drawable.ic_pause);
        }
    }

    RecordConfirmCallback(RecordActivity recordActivity) {
        activity = recordActivity;
    }
}
