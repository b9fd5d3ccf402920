package com.prisario.ringtonecutter.activity;

import android.view.View;

/**
 * The zoom-in button: zooms the waveform in one level, as a pinch out does.
 */
class EditorApplyClickListener implements View.OnClickListener {
    final ActivityAudioEditor editor;

    EditorApplyClickListener(ActivityAudioEditor activityAudioEditor) {
        editor = activityAudioEditor;
    }

    @Override
    public void onClick(View view) {
        editor.onRestored();
    }
}
