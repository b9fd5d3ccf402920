package com.prisario.ringtonecutter.activity;

/**
 * Queued to stop and release the recorder.
 */
class RecordStateTask implements Runnable {
    final RecordActivity activity;

    RecordStateTask(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.releaseRecorder();
    }
}
