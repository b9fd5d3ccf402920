package com.prisario.ringtonecutter.activity;

import android.view.View;

/**
 * Mirrors the start-time field's focus into the editor so it knows which time field is active.
 */
class AudioEditorStartFocusListener implements View.OnFocusChangeListener {

    /**
     * {@link #editor}的引用
     */
    final ActivityAudioEditor editor;

    /**
     * Creates a new instance of AudioEditorStartFocusListener.
     *
     * @param editor {@link #editor}的引用
     */
    AudioEditorStartFocusListener(final ActivityAudioEditor editor) {
        this.editor = editor;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
     */
    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        editor.waveReady = hasFocus;
        // The flag is updated on both gain and loss, but only gaining focus notifies the editor.
        if (hasFocus) {
            editor.scrollToStartMarker();
        }
    }
}
