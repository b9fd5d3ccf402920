package app.listener;

/**
 * Callback with a single method, onCancel, that takes no arguments.
 */
public interface RefreshListener {
    void onCancel();
}
