/*
 * Drives the recording timer and notification on the looper passed in. A message with what 1
 * advances the elapsed time, updates the notification and, unless paused, reschedules itself one
 * second later; any other message only refreshes the notification.
 */
package com.prisario.ringtonecutter.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class RecordHandler extends Handler {
    final RecordActivity activity;
    RecordHandler(RecordActivity recordActivity, Looper looper) {
        super(looper);
        activity=recordActivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // message 1 is the once-a-second tick while recording
        if (message.what == 1) {
            // While paused nothing is rescheduled, so the tick chain ends and message 1 has to be
            // sent again to restart it.
            if (!activity.paused) {
                RecordActivity.updateElapsedTime(activity);
                activity.updateNotification();
                activity.timerHandler.sendEmptyMessageDelayed(1, 1000L);
            }
        } else {
            activity.updateNotification();
        }
    }
}
