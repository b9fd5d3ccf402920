package com.prisario.ringtonecutter.activity;

import android.view.View;

/**
 * Resets the effect panel to defaults and applies those defaults just as Apply does.
 */
class EditorResetClickListener implements View.OnClickListener {
    final ActivityAudioEditor editor;

    EditorResetClickListener(ActivityAudioEditor activityAudioEditor) {
        editor = activityAudioEditor;
    }

    @Override
    public void onClick(View view) {
        editor.effectView.reset();
        editor.volume = editor.effectView.getVolume();
        editor.speed = editor.effectView.getSpeed();
        editor.pitch = editor.effectView.getPitch();
        editor.tempo = editor.effectView.getTempo();
        editor.savedTempo = editor.tempo;
        editor.setEffectChanged(true);
        editor.updateEffectViews();
    }
}
