/*
 * Hands the task's own processed and skipped path lists to onFinished when a listener exists.
 */
package app.file.task;

/**
 * 在主线程分发最终结果到 {@link TaskListener#onFinished}。
 */
class ResultNotifier implements Runnable {
    final FileScanTask task;

    ResultNotifier(FileScanTask task) { this.task = task; }

    @Override public void run() {
        if (task.listener != null) {
            task.listener.onFinished(task.processedPaths, task.skippedPaths);
        }
    }
}
