/*
 * Called with the ProgressDialog whose cancel button was tapped.
 */
package app.ringtone.dialog;

public interface OnProgressCancelListener {

    void onProgressCancel(ProgressDialog progressDialog);
}
