/*
 * Handles the scan reminder's click by setting the scanning flag, stopping the scanner and closing
 * the scan activity. The flag tells ScanDismissListener not to resume the scan.
 */
package com.prisario.ringtonecutter.activity;

import app.ringtone.dialog.ScanRemindListener;

import com.support.library.AndroidUtil;

class ScanDoneCallback implements ScanRemindListener {
    final ScanActivity activity;
    ScanDoneCallback(ScanActivity scanActivity) {
        activity=scanActivity;
    }

    @Override
    public void onClick() {
        activity.scanning = true;
        activity.scanner.stopScan();
        AndroidUtil.end(activity);
    }
}
