/*
 * Passes each playback state change, as an id and state pair, to the owning fragment's adapter.
 */
package com.prisario.ringtonecutter.activity.folder;

import app.media.store.PlaybackStateListener;

class ProgressForwarder implements PlaybackStateListener {

    final MakeAudioFragment owner;

    ProgressForwarder(MakeAudioFragment makeAudioFragment) {
        this.owner = makeAudioFragment;
    }

    @Override
    public void onPlaybackStateChanged(int id, int state) {
        // Reads owner.adapter on every event, so the adapter must already be set when events
        // arrive.
        this.owner.adapter.setPlayState(id, state);
    }
}
