/*
 * Called by ScanRemindDialog when its confirm button is pressed.
 */
package app.ringtone.dialog;

public interface ScanRemindListener {
    void onClick();
}
