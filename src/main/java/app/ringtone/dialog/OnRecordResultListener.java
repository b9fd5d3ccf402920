/*
 * Reports the recording choice: true for done, false for discard.
 */
package app.ringtone.dialog;

public interface OnRecordResultListener {

    void onRecordResult(boolean result);
}
