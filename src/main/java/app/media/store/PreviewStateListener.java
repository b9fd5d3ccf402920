/*
 * Receives preview state changes from RingtonePlayer, such as an entity id with state 3 on
 * completion.
 */
package app.media.store;

public interface PreviewStateListener {
    void onPreviewStateChanged(int i, int i2);
}
