/*
 * Re-enables the record start button and marks the recorder idle when a dialog closes, but only if
 * a merge was requested.
 */
package com.prisario.ringtonecutter.activity;

import android.content.DialogInterface;

class RecordDismissListener implements DialogInterface.OnDismissListener {
    final RecordActivity activity;

    RecordDismissListener(RecordActivity recordActivity) {
        activity = recordActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (activity.mergeRequested) {
            activity.idle = true;
            activity.startButton.setEnabled(true);
        }
    }
}
