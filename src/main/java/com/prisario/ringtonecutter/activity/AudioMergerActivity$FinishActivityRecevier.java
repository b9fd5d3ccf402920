/*
 * Handles only the "receiver_action_finish_a" action, which AudioFileMergerActivity broadcasts in
 * mode 2 when a task moves to the background.
 */
package com.prisario.ringtonecutter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioMergerActivity$FinishActivityRecevier extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("receiver_action_finish_a".equals(intent.getAction())) {
            // handling the finish action always ends in a NullPointerException
            throw null;
        }
    }
}
