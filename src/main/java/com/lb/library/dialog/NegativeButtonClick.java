/*
 * Click handler for the negative button: it calls negativeListener with BUTTON_NEGATIVE when one
 * is set, and otherwise dismisses the dialog. A listener that is set must dismiss the dialog
 * itself if it should close.
 */
package com.lb.library.dialog;

import android.content.DialogInterface;
import android.view.View;

class NegativeButtonClick implements View.OnClickListener {
    final CustomDialog dialog;
    final AlertParams params;

    NegativeButtonClick(CustomDialog dialog, AlertParams params) {
        this.dialog = dialog;
        this.params = params;
    }

    @Override
    public void onClick(View v) {
        if (params.negativeListener != null) {
            params.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        } else {
            dialog.dismiss();
        }
    }
}
