package app.listener;

/**
 * Receives a player's reports for the item shown as playing: completion (with the duration as
 * the position), an error, a pause or stop, and each progress tick.
 */
public interface FolderItemListener {

    void onCompleted(int position, String time);

    void onPlaybackError(int position, String time);

    void onPaused(int position, String time);

    void onProgress(int position, String time);
}
