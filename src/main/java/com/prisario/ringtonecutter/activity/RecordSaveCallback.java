/*
 * Acts on the user's save-or-discard answer for a finished recording. Saving inserts the file as a
 * ringtone for the recorded seconds and opens it in the audio editor. Discarding deletes the file.
 * In both cases the activity may then finish, and notification 1 is removed.
 */
package com.prisario.ringtonecutter.activity;

import android.content.Context;

import app.ringtone.dialog.OnRecordResultListener;
import app.media.store.MediaManager;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.entity.AudioEntity;
import com.support.library.AndroidUtil;
import com.support.library.FileUtil;
import com.support.library.ScreenUtils;

import java.io.File;

class RecordSaveCallback implements OnRecordResultListener {
    final RecordActivity activity;
    final Context context;
    final String path;
    final File file;

    RecordSaveCallback(RecordActivity recordActivity, Context context, String path, File file) {
        this.activity = recordActivity;
        this.context = context;
        this.path = path;
        this.file = file;
    }

    @Override
    public void onRecordResult(boolean save) {
        // The merge request is cleared before anything else, whatever the answer.
        activity.mergeRequested = false;
        if (save) {
            if (!MediaManager.insertRingtone(context, path, activity.elapsedSeconds)) {
                // When the insert fails, only a toast appears: the file is kept and the timer is
                // not reset.
                ScreenUtils.showShortToast(context, R.string.record_save_failed);
            } else {
                AudioEntity audioEntity = new AudioEntity();
                audioEntity.setPath(path);
                // The current time is stored in milliseconds as the modification date.
                audioEntity.setDateModified(System.currentTimeMillis());
                audioEntity.setTitle(FileUtil.getFileName(path));
                ActivityAudioEditor.startEditor(activity, audioEntity);
                activity.resetTimer();
            }
        } else {
            // Discarding deletes the recorded file and resets the timer.
            file.delete();
            activity.resetTimer();
        }
        // A recording the user stopped also closes the activity once the answer is handled.
        if (activity.stoppedByUser) {
            AndroidUtil.end(activity);
        }
        if (activity.notificationManager != null) {
            activity.notificationManager.cancel(1);
        }
    }
}
