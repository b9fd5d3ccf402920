/*
 * Sends a tap on the tips screen's back control to the activity's own back handling.
 */
package com.prisario.ringtonecutter.activity;

import android.view.View;

class TipsBackClickListener implements View.OnClickListener {
    final TipsActivity activity;

    TipsBackClickListener(TipsActivity tipsActivity) {
        activity = tipsActivity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
