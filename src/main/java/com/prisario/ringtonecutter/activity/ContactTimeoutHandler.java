/*
 * Handles a load timeout for the contact activity. If data has not loaded by the time the message
 * arrives, it dismisses the shared loading dialog, shows a failure toast and closes the activity.
 */
package com.prisario.ringtonecutter.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import app.audio.LoadingDialog;

import audio.ringtonemaker.ringtone.cutter.R;

import com.support.library.AndroidUtil;
import com.support.library.ScreenUtils;

class ContactTimeoutHandler extends Handler {
    final ContactActivity activity;
    ContactTimeoutHandler(ContactActivity contactActivity) {
        activity=contactActivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // When loaded is already true the message is ignored, so a late timeout leaves a loaded
        // screen open.
        if (!activity.loaded) {
            LoadingDialog.getInstance().dismiss();
            Activity currentActivity = activity;
            ScreenUtils.showToast(currentActivity, 1,
                    currentActivity.getString(R.string.fail_data));
            AndroidUtil.end(activity);
        }
    }
}
