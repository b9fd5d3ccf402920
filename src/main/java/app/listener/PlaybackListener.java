package app.listener;

/**
 * Reports a cancelled action, or an error with a type and text.
 */
public interface PlaybackListener {
    void onCancel();
    void onError(int type, String text);
}
