package com.prisario.ringtonecutter.activity;

import android.view.View;

/**
 * Mirrors the end-time field's focus into the editor, matching the start-time listener.
 */
class AudioEditorEndFocusListener implements View.OnFocusChangeListener {

    /**
     * {@link #editor}的引用
     */
    final ActivityAudioEditor editor;

    /**
     * Creates a new instance of AudioEditorEndFocusListener.
     *
     * @param editor {@link #editor}的引用
     */
    AudioEditorEndFocusListener(final ActivityAudioEditor editor) {
        this.editor = editor;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
     */
    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        // Loss of focus only clears the flag; gaining focus also notifies the editor.
        editor.editorReady = hasFocus;
        if (hasFocus) {
            editor.scrollToEndMarker();
        }
    }
}
