/*
 * Follows the fade pass started by AudioEditorSaveTask, which writes into tempFile, and drives the
 * editor's shared progressDialog from its callbacks. onPrepare shows the dialog with a cancel hook
 * that stops editor.fadeProcessor, and onProgress updates it. onError shows a toast and closes the
 * dialog. onCompletion closes it and, on one branch, moves tempFile over the saved path before
 * registering and opening the ringtone.
 */
package com.prisario.ringtonecutter.activity;

import android.widget.Toast;

import audio.ringtonemaker.ringtone.cutter.R;

import app.ringtone.dialog.ProgressDialog;

import com.prisario.audio.AudioProcessor;
import com.prisario.audio.AudioStateListener;
import com.prisario.ringtonecutter.mode.soundclip.SoundClipManager;
import com.support.library.ScreenUtils;

import java.io.File;

class FadeProcessListener implements AudioStateListener {

    /**
     * {@link #task}的引用
     */
    final AudioEditorSaveTask task;

    /**
     * 外部参数tempFile的引用
     */
    final File tempFile;

    /**
     * Creates a new instance of FadeProcessListener.
     *
     * @param task     {@link #task}的引用
     * @param tempFile 外部参数tempFile的引用
     */
    FadeProcessListener(final AudioEditorSaveTask task, final File tempFile) {
        this.task = task;
        this.tempFile = tempFile;
    }

    /* (non-Javadoc)
     * @see com.prisario.audio.AudioStateListener#onErrorCode(com.prisario.audio.AudioProcessor, int)
     */
    @Override
    public void onErrorCode(final AudioProcessor processor, final int errorCode) {

    }

    /* (non-Javadoc)
     * @see com.prisario.audio.AudioStateListener#onError(com.prisario.audio.AudioProcessor, int, java.lang.String)
     */
    @Override
    public void onError(final AudioProcessor processor, final int errorCode,
                        final String errorName) {
        // unknown_error is the fallback; only codes 2, 6, 7 and 8 pick a more specific string,
        // each formatted with an empty argument.
        String msg = task.editor.getString(R.string.unknown_error, "");
        switch (errorCode) {
            case 2:
                msg = task.editor.getString(R.string.notexit_error, "");
                break;
            case 6:
                msg = task.editor.getString(R.string.unsupport_error, "");
                break;
            case 7:
                msg = task.editor.getString(R.string.decoding_error, "");
                break;
            case 8:
                msg = task.editor.getString(R.string.encoding_error, "");
                break;
            default:
                break;
        }
        ScreenUtils.showToast(task.editor, 1, msg);

        // onPrepare is the only place here that creates the dialog, so it may not exist yet and is
        // null-checked.
        if (task.editor.progressDialog != null) {
            task.editor.progressDialog.dismiss();
        }
    }

    /* (non-Javadoc)
     * @see com.prisario.audio.AudioStateListener#onPrepare(com.prisario.audio.AudioProcessor)
     */
    @Override
    public void onPrepare(final AudioProcessor processor) {
        // The dialog is created once and kept on the editor for later runs. The cancel listener is
        // replaced on every prepare so that it points at this listener.
        if (task.editor.progressDialog == null) {
            task.editor.progressDialog = new ProgressDialog(task.editor,
                    task.editor.getResources().getString(R.string.fade_processing));
        }
        task.editor.progressDialog.setCancelListener(new ProcessingDialogCancelListener(this));
        task.editor.progressDialog.show();
    }

    /* (non-Javadoc)
     * @see com.prisario.audio.AudioStateListener#onProgress(com.prisario.audio.AudioProcessor, int)
     */
    @Override
    public void onProgress(final AudioProcessor processor, final int progress) {
        if (task.editor.progressDialog != null) {
            task.editor.progressDialog.setProgress(progress);
        }
    }

    /* (non-Javadoc)
     * @see com.prisario.audio.AudioStateListener#onCompletion(com.prisario.audio.AudioProcessor, boolean)
     */
    @Override
    public void onCompletion(final AudioProcessor processor, final boolean isComplete) {
        ProgressDialog progressDialog = task.editor.progressDialog;
        // When isComplete is true the dialog is only dismissed. When false, the file at
        // result.path is deleted, tempFile is renamed into its place, and the file is then
        // registered and opened. delete and renameTo signal failure through their boolean results
        // rather than exceptions, so only thrown exceptions reach the save_error toast.
        if (isComplete) {
            if (progressDialog != null) {
                task.editor.progressDialog.dismiss();
            }
        } else {
            if (progressDialog != null) {
                task.editor.progressDialog.dismiss();
            }
            try {
                new File(task.result.path).delete();
                tempFile.renameTo(new File(task.result.path));
                SoundClipManager.getInstance().registerSavedAudio(task.result.title, task.result.type,
                        task.result.path, task.result.duration);
                ActivityAudioEditor.openSavedRingtone(task.editor, task.result.path);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(task.editor, R.string.save_error, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
