/*
 * Forwards each playback state change, with its id and state, to the adapter of the
 * MakeAudioFragment3 it was built with.
 */
package com.prisario.ringtonecutter.activity.folder;

import app.media.store.PlaybackStateListener;

class ListChangeForwarder implements PlaybackStateListener {
    final MakeAudioFragment3 outer;

    ListChangeForwarder(MakeAudioFragment3 outer) {
        this.outer = outer;
    }

    @Override
    public void onPlaybackStateChanged(int id, int state) {
        outer.adapter.setPlayState(id, state);
    }
}
