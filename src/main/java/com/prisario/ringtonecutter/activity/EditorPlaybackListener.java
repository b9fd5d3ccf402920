/*
 * Reacts to soft-keyboard show and hide events for the editor. Only the hide event commits the
 * start time and the end time, each guarded by its own readiness flag.
 */
package com.prisario.ringtonecutter.activity;

import android.view.View;

import app.audio.KeyboardListener;
import audio.ringtonemaker.ringtone.cutter.R;

/**
 * Hides the bottom banner while the soft keyboard is up and applies the typed start or end time
 * once it closes.
 */
class EditorPlaybackListener implements KeyboardListener {
    final ActivityAudioEditor editor;

    EditorPlaybackListener(ActivityAudioEditor activityAudioEditor) {
        editor = activityAudioEditor;
    }

    @Override
    public void onKeyboardHidden() {
        if (editor.waveReady) {
            // The start and end inputs are applied separately: the start first, then the end.
            ActivityAudioEditor.applyStartTimeInput(editor);
        }
        if (editor.editorReady) {
            ActivityAudioEditor.applyEndTimeInput(editor);
        }
        // Only an INVISIBLE banner is restored, so a banner that is GONE for other reasons stays
        // hidden.
        if (editor.findViewById(R.id.main_adv_banner_layout).getVisibility() == View.INVISIBLE) {
            editor.findViewById(R.id.main_adv_banner_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onKeyboardShown(int height) {
        if (editor.findViewById(R.id.main_adv_banner_layout).getVisibility() == View.VISIBLE) {
            editor.findViewById(R.id.main_adv_banner_layout).setVisibility(View.INVISIBLE);
        }
    }
}
