package app.listener;

/**
 * Callback with a single method, onReady, that takes no arguments.
 */
public interface ReadyListener {
    void onReady();
}
