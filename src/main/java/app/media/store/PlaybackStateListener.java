/*
 * Receives the current entity id and the new playback state: 0 stopped, 1 playing, 2 paused, 3
 * completed.
 */
package app.media.store;

public interface PlaybackStateListener {
    void onPlaybackStateChanged(int id, int state);
}
