package com.prisario.ringtonecutter.activity;

/**
 * Redraws the editor's waveform and markers when run, usually after a delay.
 */
class AudioEditorDelayedRunnable implements Runnable {

    /**
     * {@link #editor}的引用
     */
    final ActivityAudioEditor editor;

    /**
     * Creates a new instance of AudioEditorDelayedRunnable.
     *
     * @param editor {@link #editor}的引用
     */
    AudioEditorDelayedRunnable(final ActivityAudioEditor editor) {
        this.editor = editor;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        editor.updateWaveView();
    }
}
