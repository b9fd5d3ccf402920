/*
 * One listener class serves both consent buttons, the accept flag choosing the branch; it
 * dismisses the dialog first, then reports to the callback.
 */
package com.prisario.privacy;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Accept stores the consent and continues; deny leaves it unset, so the dialog comes back on the
 * next start.
 */
class ConsentClickListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final PrivacyCallbackInterface callback;
    private final boolean accept;

    ConsentClickListener(Context context, PrivacyCallbackInterface callback, boolean accept) {
        this.context = context;
        this.callback = callback;
        this.accept = accept;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (accept) {
            // Saved before the callback, so shouldShow already returns false when the caller
            // continues.
            PrivacyChecker.setAccepted(context);
            callback.onAccepted();
        } else {
            callback.onDenied();
        }
    }
}
