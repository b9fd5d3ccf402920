/*
 * Forwards preview playback state changes to the merger activity's audio adapter, passing the
 * state and item index on unchanged so the adapter can mark the playing row.
 */
package com.prisario.ringtonecutter.activity;

import app.media.store.PreviewStateListener;

class AudioMergerProgressListener implements PreviewStateListener {
    final AudioMergerActivity activity;
    AudioMergerProgressListener(AudioMergerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreviewStateChanged(int state, int index) {
        activity.audioAdapter.setPlayingPosition(state, index);
    }
}
