/*
 * Click handler for the progress dialog's cancel button: it notifies the dialog's cancel listener
 * with the dialog, if one is set, and does not dismiss the dialog itself.
 */
package app.ringtone.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ProgressDialog dialog;

    CancelClickListener(ProgressDialog progressDialog) {
        this.dialog = progressDialog;
    }

    @Override
    public void onClick(View view) {
        if (this.dialog.cancelListener != null) {
            this.dialog.cancelListener.onProgressCancel(this.dialog);
        }
    }
}
