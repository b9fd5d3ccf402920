/*
 * Receives repository change notifications; full loads and batch removals pass true.
 */
package app.media.store;

public interface DataChangeListener {
    void onDataChanged(boolean z);
}
