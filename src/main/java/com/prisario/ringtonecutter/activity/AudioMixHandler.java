/*
 * Refreshes the mix activity's folder view when any message arrives, whatever its what value. If a
 * folder is showing, it re-sorts the audio fragment when that fragment is current, redisplays the
 * current fragment and restores the title.
 */
package com.prisario.ringtonecutter.activity;

import android.os.Handler;
import android.os.Message;

class AudioMixHandler extends Handler {
    final AudioMixActivity activity;
    AudioMixHandler(AudioMixActivity activity) {
        this.activity=activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // When no folder is showing the message does nothing, so messages sent then are dropped.
        if (activity.showingFolder) {
            if (activity.currentFragment == activity.audioFragment) {
                activity.audioFragment.reapplySort();
            }
            AudioMixActivity audioMixActivity = activity;
            audioMixActivity.showFragment(audioMixActivity.currentFragment);
            activity.titleText.setText(activity.currentTitle);
        }
    }
}
