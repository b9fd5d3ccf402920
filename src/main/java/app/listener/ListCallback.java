package app.listener;

import java.util.List;

/**
 * Receives a list once it has been produced.
 */
public interface ListCallback {
    void onListReady(List list);
}
