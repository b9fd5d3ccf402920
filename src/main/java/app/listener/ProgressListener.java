package app.listener;

/**
 * Receives progress as an integer percentage value.
 */
public interface ProgressListener {
    void onProgress(int percent);

}
