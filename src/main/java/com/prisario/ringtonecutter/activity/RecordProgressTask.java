/*
 * Each run calls the RecordActivity's updateNotification, so posting it again repeats the
 * notification refresh.
 */
package com.prisario.ringtonecutter.activity;

/**
 * Posted to refresh the recording notification.
 */
class RecordProgressTask implements Runnable {
    final RecordActivity activity;

    RecordProgressTask(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.updateNotification();
    }
}
