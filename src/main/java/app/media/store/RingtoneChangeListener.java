package app.media.store;

/**
 * Listener for changes to the ringtone list kept by RingtoneWrapper.
 */
public interface RingtoneChangeListener {

    /**
     * Called when the ringtone list changes.
     */
    void onRingtoneChanged();

}
