package com.prisario.ringtonecutter.activity;

/**
 * Marks the end marker as shown and sets it back to full opacity; alpha 255 is fully opaque.
 */
class AudioEditorAlphaTask implements Runnable {

    final ActivityAudioEditor editor;

    AudioEditorAlphaTask(ActivityAudioEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        this.editor.endMarkerShown = true;
        this.editor.endMarker.setAlpha(255);
    }
}
