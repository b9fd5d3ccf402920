package app.listener;

/**
 * Paired callbacks for being hidden and later restored.
 */
public interface StateListener {
    void onHidden();
    void onRestored();
}
