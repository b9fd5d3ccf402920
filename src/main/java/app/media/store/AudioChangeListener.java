package app.media.store;

/**
 * Listener for changes to the music list kept by MusicWrapper.
 */
public interface AudioChangeListener {

    /**
     * Called when the music list changes.
     */
    void onChanged();

}
