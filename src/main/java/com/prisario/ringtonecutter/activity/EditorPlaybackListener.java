package com.prisario.ringtonecutter.activity;

import app.audio.KeyboardListener;

/**
 * Hides the bottom layout while the soft keyboard is up and replays pending play or seek once it
 * closes.
 */
class EditorPlaybackListener implements KeyboardListener {
    final ActivityAudioEditor editor;

    EditorPlaybackListener(ActivityAudioEditor activityAudioEditor) {
        editor = activityAudioEditor;
    }

    @Override
    public void onKeyboardHidden() {
        if (editor.pendingPlay) {
            ActivityAudioEditor.applyPendingPlay(editor);
        }
        if (editor.pendingSeek) {
            ActivityAudioEditor.applyPendingSeek(editor);
        }
        // 4 is View.INVISIBLE and 0 is View.VISIBLE; a GONE layout is left as it is.
        if (editor.bottomLayout.getVisibility() == 4) {
            editor.bottomLayout.setVisibility(0);
        }
    }

    @Override
    public void onKeyboardShown(int height) {
        if (editor.bottomLayout.getVisibility() == 0) {
            editor.bottomLayout.setVisibility(4);
        }
    }
}
