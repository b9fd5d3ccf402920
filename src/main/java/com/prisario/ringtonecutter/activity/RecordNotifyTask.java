/*
 * Starts the record activity's timer chain by sending message 1 to its timer handler, which then
 * reschedules itself.
 */
package com.prisario.ringtonecutter.activity;

class RecordNotifyTask implements Runnable {
    final RecordStartTask starter;
    RecordNotifyTask(RecordStartTask recordStartTask) {
        starter=recordStartTask;
    }

    @Override
    public void run() {
        starter.activity.timerHandler.sendEmptyMessage(1);
    }
}
