/*
 * Callbacks for pausing, stopping, and playback starting or stopping by id.
 */
package app.listener;

public interface ControlListener {
    void onPausePlayback();
    void onStop();
    void onPlayStarted(int id);
    void onPlayStopped(int id);
}
