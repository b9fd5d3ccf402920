/*
 * Refreshes CutterActivity's folder view whenever a message arrives, whatever its what value, but
 * only while folder mode is on. It shows the current fragment again and restores the current
 * title.
 */
package com.prisario.ringtonecutter.activity;

import android.os.Handler;
import android.os.Message;

class CutterHandler extends Handler {
    final CutterActivity activity;

    CutterHandler(CutterActivity cutterActivity) {
        activity = cutterActivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (activity.isFolderMode) {
            if (activity.currentFragment == activity.audioFragment) {
                // Only the audio fragment is re-sorted, and only when it is the fragment on show.
                activity.audioFragment.reapplySort();
            }
            activity.showFragment(activity.currentFragment);
            activity.titleView.setText(activity.currentTitle);
        }
    }
}
