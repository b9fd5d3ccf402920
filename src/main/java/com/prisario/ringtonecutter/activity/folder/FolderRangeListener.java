package com.prisario.ringtonecutter.activity.folder;

import app.media.store.PlaybackStateListener;

/**
 * Forwards playback state changes from the playback manager to this fragment's adapter so it can
 * mark the playing row.
 */
class FolderRangeListener implements PlaybackStateListener {

    final FolderInfoFragment fragment;

    FolderRangeListener(FolderInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPlaybackStateChanged(int id, int state) {
        // Assumes the fragment's adapter already exists; onStart registers this listener after
        // onCreateView has built it.
        fragment.adapter.setPlayState(id, state);
    }
}
