/*
 * Receives true when the user chose to cancel, false otherwise.
 */
package app.ringtone.dialog;

public interface RecordCancelListener {
    public void onCancelChoice(boolean shouldCancel);
}
