/*
 * Reacts to MediaRecorder info events by showing the recorder's current maximum amplitude as a
 * toast on the record activity. The event's what and extra codes are ignored.
 */
package com.prisario.ringtonecutter.activity;

import android.media.MediaRecorder;

import com.support.library.ScreenUtils;

class RecordInfoListener implements MediaRecorder.OnInfoListener {
    final RecordStartTask starter;
    RecordInfoListener(RecordStartTask recordStartTask) {
        starter=recordStartTask;
    }

    @Override
    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        int maxAmplitude = mediaRecorder.getMaxAmplitude();
        ScreenUtils.showToast(starter.activity, 1, "" + maxAmplitude);
    }
}
