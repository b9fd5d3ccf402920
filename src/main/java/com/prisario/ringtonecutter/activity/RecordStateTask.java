package com.prisario.ringtonecutter.activity;

/**
 * Posted to refresh the recorder state.
 */
class RecordStateTask implements Runnable {
    final RecordActivity activity;

    RecordStateTask(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.refreshState();
    }
}
