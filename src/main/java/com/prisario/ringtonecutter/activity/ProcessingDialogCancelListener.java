package com.prisario.ringtonecutter.activity;

import app.ringtone.dialog.OnProgressCancelListener;
import app.ringtone.dialog.ProgressDialog;

/**
 * Cancels the running fade processor when the progress dialog is cancelled.
 */
class ProcessingDialogCancelListener implements OnProgressCancelListener {

    /**
     * {@link #task}的引用
     */
    final FadeProcessListener task;

    /**
     * Creates a new instance of ProcessingDialogCancelListener.
     *
     * @param task {@link #task}的引用
     */
    ProcessingDialogCancelListener(final FadeProcessListener task) {
        this.task = task;
    }

    /* (non-Javadoc)
     * @see app.ringtone.dialog.OnProgressCancelListener#onProgressCancel(app.ringtone.dialog.ProgressDialog)
     */
    @Override
    public void onProgressCancel(final ProgressDialog progressDialog) {
        // Reaches the editor through FadeProcessListener and its save task.
        task.task.editor.fadeProcessor.cancel();
    }
}
