/*
 * Click handler for the neutral button: it calls neutralListener with BUTTON_NEUTRAL when one is
 * set, and otherwise dismisses the dialog. A listener that is set must dismiss the dialog itself
 * if it should close.
 */
package com.lb.library.dialog;

import android.content.DialogInterface;
import android.view.View;

class NeutralButtonClick implements View.OnClickListener {
    final CustomDialog dialog;
    final AlertParams params;

    NeutralButtonClick(CustomDialog dialog, AlertParams params) {
        this.dialog = dialog;
        this.params = params;
    }

    @Override
    public void onClick(View v) {
        if (params.neutralListener != null) {
            params.neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
        } else {
            dialog.dismiss();
        }
    }
}
