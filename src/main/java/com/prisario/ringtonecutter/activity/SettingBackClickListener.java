/*
 * Sends the toolbar's navigation tap to SettingActivity.onBackPressed, so it acts like the system
 * back key.
 */
package com.prisario.ringtonecutter.activity;

import android.view.View;

class SettingBackClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingBackClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
