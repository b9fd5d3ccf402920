package com.prisario.ringtonecutter.activity.folder;

import app.media.store.PlaybackStateListener;

/**
 * Forwards playback state changes to the folder list adapter.
 */
class AdapterRangeListener implements PlaybackStateListener {
    final FolderBrowserFragment outer;

    AdapterRangeListener(FolderBrowserFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onPlaybackStateChanged(int id, int state) {
        outer.adapter.setPlayState(id, state);
    }
}
