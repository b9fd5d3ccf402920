/*
 * Dismiss callback for a SaveEditDialog that hides the soft keyboard from the dialog's name field,
 * using the context given at construction. The field is read from the dialog when the dismissal
 * happens.
 */
package app.ringtone.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.support.library.ScreenUtils;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final SaveEditDialog dialog;
    final Context context;

    DialogDismissListener(SaveEditDialog saveEditDialog, Context context) {
        this.dialog = saveEditDialog;
        this.context = context;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ScreenUtils.hideKeyboard(this.dialog.nameEdit, this.context);
    }
}
