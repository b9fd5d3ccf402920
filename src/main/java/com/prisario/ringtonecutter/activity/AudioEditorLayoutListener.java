package com.prisario.ringtonecutter.activity;

import android.view.ViewTreeObserver;

/**
 * Recomputes marker offsets after each layout, once marker widths are known.
 */
class AudioEditorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * {@link #editor}的引用
     */
    final ActivityAudioEditor editor;

    /**
     * Creates a new instance of AudioEditorLayoutListener.
     *
     * @param editor {@link #editor}的引用
     */
    AudioEditorLayoutListener(final ActivityAudioEditor editor) {
        this.editor = editor;
    }

    /* (non-Javadoc)
     * @see android.view.ViewTreeObserver.OnGlobalLayoutListener#onGlobalLayout()
     */
    @Override
    public void onGlobalLayout() {
        // Both offsets come from the end marker's width, so the two markers are assumed equally
        // wide; a 40px marker gives 20.
        editor.startOffset = editor.endMarker.getWidth() / 2;
        editor.endOffset = editor.endMarker.getWidth() / 2;
    }
}
