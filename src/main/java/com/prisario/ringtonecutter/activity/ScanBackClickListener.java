/*
 * Routes clicks on the attached back view to the scan activity's onBackPressed, just as the system
 * back key would.
 */
package com.prisario.ringtonecutter.activity;

import android.view.View;

class ScanBackClickListener implements View.OnClickListener {
    final ScanActivity activity;
    ScanBackClickListener(ScanActivity scanActivity) {
        activity=scanActivity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
