/*
 * Main-thread push of current/total to DialogProgress, keyed by task id. Nothing is pushed without
 * a callback or while paused, so updates posted during a pause are dropped.
 */
package app.file.task;

import com.prisario.file.dialog.DialogProgress;

/**
 * 在主线程更新进度弹窗进度。
 */
class ProgressUpdater implements Runnable {
    final FileScanTask task;
    final int current;
    final int total;

    ProgressUpdater(FileScanTask task, int current, int total) {
        this.task = task;
        this.current = current;
        this.total = total;
    }

    @Override public void run() {
        if (task.callback != null && !task.cancelled.get()) {
            DialogProgress.updateProgress(task.context, task.taskId, current, total);
        }
    }
}
