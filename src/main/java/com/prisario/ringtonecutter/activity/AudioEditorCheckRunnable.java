package com.prisario.ringtonecutter.activity;

import app.audio.PrefsHelper;

/**
 * Sends the editor to its unavailable path when there is no audio or its path is not supported.
 */
class AudioEditorCheckRunnable implements Runnable {

    /**
     * {@link #editor}的引用
     */
    final ActivityAudioEditor editor;

    /**
     * Creates a new instance of AudioEditorCheckRunnable.
     *
     * @param editor {@link #editor}的引用
     */
    AudioEditorCheckRunnable(final ActivityAudioEditor editor) {
        this.editor = editor;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Defaults to supported so only a present entity is checked; a null entity fails through
        // the null test.
        boolean isSupport = true;
        if (editor.audioEntity != null) {
            isSupport = PrefsHelper.isAudioSupported(editor.audioEntity.getPath());
        }
        if ((editor.audioEntity == null) || !isSupport) {
            editor.onError();
        }
    }
}
