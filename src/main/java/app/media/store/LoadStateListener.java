/*
 * Receives the mode of a batch delete when it finishes or when one of its files fails.
 */
package app.media.store;

public interface LoadStateListener {
    void onStateChanged(int i);
}
