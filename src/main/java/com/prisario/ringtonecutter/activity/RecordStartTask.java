/*
 * Starts a new recording segment for the record activity, creating a MediaRecorder that writes an
 * .amr file named by the activity into its record directory. On success it clears the stopped flag
 * and, after 100 ms, posts the task that sends the first timer tick. On failure it releases the
 * recorder, clears it and reports on the UI thread.
 */
package com.prisario.ringtonecutter.activity;

import android.media.MediaRecorder;
import android.util.Log;

import com.lb.library.thread.TokenHandler;

import java.io.File;
import java.io.IOException;

class RecordStartTask implements Runnable {
    final RecordActivity activity;
    RecordStartTask(RecordActivity recordActivity) {
        activity=recordActivity;
    }

    @Override
    public void run() {
        String fileName = activity.createFileName();
        try {
            activity.currentSegment = new File(activity.recordDir, fileName + ".amr");
            activity.mediaRecorder = new MediaRecorder();
            // MediaRecorder requires this order: source, output format, encoder and output file,
            // then prepare, then start. Calling these steps out of order throws
            // IllegalStateException.
            activity.mediaRecorder.setAudioSource(1);
            activity.mediaRecorder.setOutputFormat(3);
            activity.mediaRecorder.setAudioEncoder(1);
            activity.mediaRecorder.setOutputFile(activity.currentSegment.getAbsolutePath());
            activity.mediaRecorder.prepare();
            activity.mediaRecorder.start();
            activity.mediaRecorder.getMaxAmplitude();
            MediaRecorder mediaRecorder = activity.mediaRecorder;
            MediaRecorder.getAudioSourceMax();
            activity.mediaRecorder.setOnInfoListener(new RecordInfoListener(this));
            activity.recorderStopped = false;
            // The task is posted under the token updateNotification. RecordNotifyTask then sends
            // message 1, which begins the one-second ticks in RecordHandler.
            TokenHandler.post("updateNotification", new RecordNotifyTask(this), 100L);
        } catch (IOException | RuntimeException e) {
            // prepare fails when the file can't be written, start when the microphone is busy.
            Log.e("devlog", "runrunrun: " + e);
            e.printStackTrace();
            activity.mediaRecorder.release();
            activity.mediaRecorder = null;
            // runOnUiThread makes RecordFailTask execute on the UI thread, whichever thread this
            // task runs on.
            activity.runOnUiThread(new RecordFailTask(activity));
        }
    }
}
