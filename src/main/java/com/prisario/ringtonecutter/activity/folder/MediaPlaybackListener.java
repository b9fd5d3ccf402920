package com.prisario.ringtonecutter.activity.folder;

import app.media.store.PlaybackStateListener;

class MediaPlaybackListener implements PlaybackStateListener {
    final MediaLibraryFragment fragment;

    MediaPlaybackListener(MediaLibraryFragment owner) {
        fragment = owner;
    }


    @Override
    public void onPlaybackStateChanged(int state, int position) {
        // Hands state and position straight to the adapter so it can update its play-range marker.
        fragment.listAdapter.setPlayRange(state, position);
    }
}
