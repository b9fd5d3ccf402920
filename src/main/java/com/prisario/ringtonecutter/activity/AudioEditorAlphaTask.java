package com.prisario.ringtonecutter.activity;

/**
 * Marks the fade as restored and sets the fade view back to full opacity; alpha 255 is fully
 * opaque.
 */
class AudioEditorAlphaTask implements Runnable {

    final ActivityAudioEditor editor;

    AudioEditorAlphaTask(ActivityAudioEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        this.editor.alphaRestored = true;
        this.editor.fadeView.setAlpha(255);
    }
}
