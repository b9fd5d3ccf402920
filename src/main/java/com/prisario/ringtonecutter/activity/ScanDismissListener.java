/*
 * When a dialog on the scan activity is dismissed, resumes the scanner unless the scanning flag is
 * set, then clears that flag.
 */
package com.prisario.ringtonecutter.activity;

import android.content.DialogInterface;

class ScanDismissListener implements DialogInterface.OnDismissListener {
    final ScanActivity activity;
    ScanDismissListener(ScanActivity scanActivity) {
        activity=scanActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // ScanDoneCallback sets scanning before it stops the scan, so a dismissal after that
        // choice leaves the scanner stopped.
        if (!activity.scanning) {
            activity.scanner.resume();
        }
        activity.scanning = false;
    }
}
