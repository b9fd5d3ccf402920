package app.listener;

/**
 * Reports a changed count, and edit mode turning on or off.
 */
public interface ModeListener {

    void onPositionChanged(int count);

    void onEditModeChanged(boolean isEdit);
}
