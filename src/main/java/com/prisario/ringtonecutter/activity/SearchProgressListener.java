/*
 * Passes every playback state change, with its track id, to the search activity's adapter so rows
 * reflect the play state.
 */
package com.prisario.ringtonecutter.activity;

import app.media.store.PlaybackStateListener;

class SearchProgressListener implements PlaybackStateListener {

    final SearchActivity activity;

    SearchProgressListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackStateChanged(int id, int state) {
        this.activity.adapter.setPlayState(id, state);
    }
}
