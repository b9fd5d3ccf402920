package com.prisario.ringtonecutter.activity.folder;

import app.media.store.PlaybackStateListener;

/**
 * Forwards playback state changes to the second make-audio fragment's adapter so it can mark the
 * playing row.
 */
class ContactRangeListener implements PlaybackStateListener {

    final MakeAudioFragment2 fragment;

    ContactRangeListener(MakeAudioFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPlaybackStateChanged(int id, int state) {
        // Needs the adapter to exist before playback state events arrive.
        fragment.audioAdapter.setPlayState(id, state);
    }
}
