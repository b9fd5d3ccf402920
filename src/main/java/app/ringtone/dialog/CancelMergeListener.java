/*
 * Callback that CancelMergerDialog invokes when the user confirms cancelling.
 */
package app.ringtone.dialog;

public interface CancelMergeListener {
    void onConfirm();
}
