/*
 * Receives a call from PlaylistStore after each change to its visible list.
 */
package app.media.store;

public interface DataChangeListener2 {
    void onDataChanged();
}
