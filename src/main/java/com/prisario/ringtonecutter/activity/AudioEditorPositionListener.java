package com.prisario.ringtonecutter.activity;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;

import com.prisario.adv.BannerAdsContainer;

/**
 * Places the end marker once, after the banner container has height and the start marker is
 * visible.
 */
class AudioEditorPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * {@link #editor}的引用
     */
    final ActivityAudioEditor editor;

    /**
     * 外部参数container的引用
     */
    final BannerAdsContainer container;

    /**
     * Creates a new instance of AudioEditorPositionListener.
     *
     * @param editor    {@link #editor}的引用
     * @param container 外部参数container的引用
     */
    AudioEditorPositionListener(final ActivityAudioEditor editor, final BannerAdsContainer container) {
        this.editor = editor;
        this.container = container;
    }

    /* (non-Javadoc)
     * @see android.view.ViewTreeObserver.OnGlobalLayoutListener#onGlobalLayout()
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onGlobalLayout() {
        // entityLoaded is cleared after placement, so later layouts leave the marker alone.
        if (container.getHeight() > 0 && editor.startMarker.getVisibility() == View.VISIBLE && editor.entityLoaded) {
            // Left edge from pixel position: e.g. endPos 500, scroll 100, width 40, offset 20
            // gives 380.
            int left = editor.endIndex - editor.scrollPosition - editor.endMarker.getWidth() + editor.endOffset;
            // Vertical position anchors the marker's bottom at the waveform bottom minus
            // endMarkerPadding.
            editor.endMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                    AbsoluteLayout.LayoutParams.WRAP_CONTENT, left,
                    editor.waveView.getMeasuredHeight() - editor.endMarker.getHeight() - editor.endMarkerPadding));
            editor.endMarker.setVisibility(View.VISIBLE);
            editor.entityLoaded = false;
        }
    }

}
