package app.sort.scan;

/**
 * Receives each manager state with its payload: a path String for 1, an Integer count for 4, and
 * null for 0.
 */
public interface ScanListener {
    void onStateChanged(int i, Object obj);
}
