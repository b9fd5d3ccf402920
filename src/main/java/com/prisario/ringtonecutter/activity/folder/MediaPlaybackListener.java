package com.prisario.ringtonecutter.activity.folder;

import app.media.store.PlaybackStateListener;

class MediaPlaybackListener implements PlaybackStateListener {
    final MediaLibraryFragment fragment;

    MediaPlaybackListener(MediaLibraryFragment owner) {
        fragment = owner;
    }


    @Override
    public void onPlaybackStateChanged(int id, int state) {
        // Hands the id and state straight to the adapter so it can mark the playing row.
        fragment.listAdapter.setPlayState(id, state);
    }
}
