/*
 * Playback notifications: start, stop, and progress as a long position.
 */
package com.prisario.ringtonecutter.view;

public interface PlaybackCallback {
    void onPlayStart();

    void onPlayStop();

    void onProgress(long position);
}
