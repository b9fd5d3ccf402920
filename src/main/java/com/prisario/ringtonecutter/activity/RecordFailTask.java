package com.prisario.ringtonecutter.activity;

import android.view.View;

import audio.ringtonemaker.ringtone.cutter.R;

/**
 * Posted when the recorder could not start: the screen goes back to paused, as before the tap.
 */
class RecordFailTask implements Runnable {
    final RecordActivity activity;

    RecordFailTask(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.idle = true;
        activity.paused = true;
        activity.markImage.setVisibility(View.GONE);
        activity.startButton.setImageResource(R.drawable.ic_record);
        // Without an earlier segment there is nothing to join, so stop stays off.
        activity.recording = !activity.segmentPaths.isEmpty();
        activity.stopButton.setEnabled(activity.recording);
    }
}
