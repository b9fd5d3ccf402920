package com.prisario.ringtonecutter.activity;

/**
 * Completes a fade-in by marking the start marker visible at full opacity.
 */
class AudioEditorFadeInRunnable implements Runnable {

    /**
     * {@link #editor}的引用
     */
    final ActivityAudioEditor editor;

    /**
     * Creates a new instance of AudioEditorFadeInRunnable.
     *
     * @param editor {@link #editor}的引用
     */
    AudioEditorFadeInRunnable(final ActivityAudioEditor editor) {
        this.editor = editor;
    }

    /**
     * Marks the start marker as shown and makes it fully opaque.
     */
    @Override
    public void run() {
        editor.startMarkerShown = true;
        // 255 is the top of the 0-255 alpha range, fully opaque.
        editor.startMarker.setAlpha(255);
    }
}
