/*
 * Passes each playback state change to the folder info adapter, which records the playing id and
 * state used when rows are bound.
 */
package com.prisario.ringtonecutter.activity;

import app.media.store.PlaybackStateListener;

class FolderInfoUpdateListener implements PlaybackStateListener {
    final FolderInfoActivity activity;

    FolderInfoUpdateListener(FolderInfoActivity folderInfoActivity) {
        activity = folderInfoActivity;
    }

    @Override
    public void onPlaybackStateChanged(int id, int state) {
        activity.adapter.setPlayState(id, state);
    }
}
