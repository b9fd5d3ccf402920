/*
 * Click handler for the positive button: it calls positiveListener with BUTTON_POSITIVE when one
 * is set, and otherwise dismisses the dialog. A listener that is set must dismiss the dialog
 * itself if it should close.
 */
package com.lb.library.dialog;

import android.content.DialogInterface;
import android.view.View;

class PositiveButtonClick implements View.OnClickListener {
    final CustomDialog dialog;
    final AlertParams params;

    PositiveButtonClick(CustomDialog dialog, AlertParams params) {
        this.dialog = dialog;
        this.params = params;
    }

    @Override
    public void onClick(View v) {
        if (params.positiveListener != null) {
            params.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        } else {
            dialog.dismiss();
        }
    }
}
