package com.prisario.ringtonecutter.activity;

import android.view.View;

/**
 * Closes the effect panel and commits its volume, speed, pitch and tempo to the editor.
 */
class EditorApplyClickListener implements View.OnClickListener {
    final ActivityAudioEditor editor;

    EditorApplyClickListener(ActivityAudioEditor activityAudioEditor) {
        editor = activityAudioEditor;
    }

    @Override
    public void onClick(View view) {
        editor.effectView.setExpanded(false);
        editor.volume = editor.effectView.getVolume();
        editor.speed = editor.effectView.getSpeed();
        editor.pitch = editor.effectView.getPitch();
        editor.tempo = editor.effectView.getTempo();
        // savedTempo is updated too, so it matches the newly applied tempo.
        editor.savedTempo = editor.tempo;
        editor.setEffectChanged(true);
        // The effect is marked changed before the views are refreshed from it.
        editor.updateEffectViews();
    }
}
