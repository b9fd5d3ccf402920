/*
 * Makes the attached back view act like the system back key by routing the click to the record
 * activity's onBackPressed.
 */
package com.prisario.ringtonecutter.activity;

import android.view.View;

class RecordBackClickListener implements View.OnClickListener {
    final RecordActivity activity;
    RecordBackClickListener(RecordActivity recordActivity) {
        activity=recordActivity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
