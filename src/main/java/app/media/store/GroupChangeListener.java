package app.media.store;

/**
 * Listener for changes to the folder groups kept by AudioGroupManager.
 */
public interface GroupChangeListener {

    /**
     * Called when the folder groups change.
     */
    void onGroupChanged();

}
