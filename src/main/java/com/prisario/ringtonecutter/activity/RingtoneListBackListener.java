package com.prisario.ringtonecutter.activity;

import android.view.View;

import com.support.library.AndroidUtil;

/**
 * Closes the ringtone list screen through AndroidUtil.end when its back control is tapped.
 */
class RingtoneListBackListener implements View.OnClickListener {
    final RingtoneListActivity activity;

    RingtoneListBackListener(RingtoneListActivity ringtoneListActivity) {
        activity = ringtoneListActivity;
    }

    @Override
    public void onClick(View view) {
        AndroidUtil.end(activity);
    }
}
