/*
 * Receives SimplePlayer's completion event and its playback position in milliseconds.
 */
package app.media.store;

public interface PlayerCallback {
    void onPlaybackCompleted();

    void onProgressChanged(int i);
}
