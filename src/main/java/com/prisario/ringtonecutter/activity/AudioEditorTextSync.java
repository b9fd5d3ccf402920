package com.prisario.ringtonecutter.activity;

/**
 * Copies start and end positions into the time field every 100 ms; it reschedules itself until its
 * callbacks are removed.
 */
class AudioEditorTextSync implements Runnable {
    final ActivityAudioEditor editor;

    AudioEditorTextSync(ActivityAudioEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        // Skipped while the field has focus so that user typing is not overwritten. When both
        // positions change in the same tick, the end time is the one left showing.
        if (this.editor.startPos != this.editor.lastStartPos && !this.editor.timeEdit.hasFocus()) {
            this.editor.timeEdit.setText(ActivityAudioEditor.formatTime(this.editor, this.editor.startPos));
            this.editor.lastStartPos = this.editor.startPos;
        }
        if (this.editor.endPos != this.editor.lastEndPos && !this.editor.timeEdit.hasFocus()) {
            this.editor.timeEdit.setText(ActivityAudioEditor.formatTime(this.editor, this.editor.endPos));
            this.editor.lastEndPos = this.editor.endPos;
        }
        this.editor.handler.postDelayed(this.editor.textSyncRunnable, 100L);
    }
}
