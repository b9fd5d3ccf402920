package com.prisario.ringtonecutter.activity;

/**
 * Copies start and end positions into their time fields every 100 ms; it reschedules itself until its
 * callbacks are removed.
 */
class AudioEditorTextSync implements Runnable {
    final ActivityAudioEditor editor;

    AudioEditorTextSync(ActivityAudioEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        // Skipped while the field has focus so that user typing is not overwritten.
        if (this.editor.startIndex != this.editor.pendingStartIndex && !this.editor.startTimeEdit.hasFocus()) {
            this.editor.startTimeEdit.setText(ActivityAudioEditor.formatPixelsAsSeconds(this.editor, this.editor.startIndex));
            this.editor.pendingStartIndex = this.editor.startIndex;
        }
        if (this.editor.endIndex != this.editor.pendingEndIndex && !this.editor.endTimeEdit.hasFocus()) {
            this.editor.endTimeEdit.setText(ActivityAudioEditor.formatPixelsAsSeconds(this.editor, this.editor.endIndex));
            this.editor.pendingEndIndex = this.editor.endIndex;
        }
        this.editor.uiHandler.postDelayed(this.editor.progressRunnable, 100L);
    }
}
