/*
 * Routes text from the loader into the consent dialog's message.
 */
package com.prisario.privacy;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows the loaded policy text in the consent dialog while it is open.
 */
class DialogTextTarget implements PrivacyPolicyLoader.TextTarget {
    private final AlertDialog dialog;

    DialogTextTarget(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void setText(String text) {
        // The text may arrive after the user answered and the dialog was dismissed; it is then
        // dropped.
        if (dialog.isShowing()) {
            dialog.setMessage(text);
        }
    }
}
