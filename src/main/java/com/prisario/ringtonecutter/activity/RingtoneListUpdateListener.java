package com.prisario.ringtonecutter.activity;

import app.media.store.PlaybackStateListener;

/**
 * Passes each playback state change to the ringtone list adapter, so rows can show which item is
 * playing.
 */
class RingtoneListUpdateListener implements PlaybackStateListener {
    final RingtoneListActivity activity;

    RingtoneListUpdateListener(RingtoneListActivity ringtoneListActivity) {
        activity = ringtoneListActivity;
    }

    @Override
    public void onPlaybackStateChanged(int id, int state) {
        activity.adapter.setPlayState(id, state);
    }
}
