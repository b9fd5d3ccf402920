/*
 * Takes the fade-in and fade-out values chosen in a fade dialog, stores them on the editor and
 * passes them to the player, so playback uses them at once.
 */
package com.prisario.ringtonecutter.activity;

import app.ringtone.dialog.OnFadeChangeListener;

class EditorRangeListener implements OnFadeChangeListener {
    final ActivityAudioEditor editor;

    EditorRangeListener(ActivityAudioEditor activityAudioEditor) {
        editor = activityAudioEditor;
    }

    @Override
    public void onFadeChanged(int fadeIn, int fadeOut) {
        editor.fadeInIndex = fadeIn;
        editor.fadeOutIndex = fadeOut;
        editor.audioPlayer.setFadeDurations(fadeIn, fadeOut);
    }
}
