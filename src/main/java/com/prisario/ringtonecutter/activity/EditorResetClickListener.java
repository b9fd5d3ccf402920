package com.prisario.ringtonecutter.activity;

import android.view.View;

/**
 * The zoom-out button: zooms the waveform out one level, as a pinch in does.
 */
class EditorResetClickListener implements View.OnClickListener {
    final ActivityAudioEditor editor;

    EditorResetClickListener(ActivityAudioEditor activityAudioEditor) {
        editor = activityAudioEditor;
    }

    @Override
    public void onClick(View view) {
        editor.onReset();
    }
}
