/*
 * Main-thread carrier for one item's outcome. It hands the captured position, reference and
 * success flag to the listener, and does nothing if there is no listener.
 */
package app.file.task;

import app.file.model.FileRef;

/**
 * 在主线程分发单文件结果到 {@link TaskListener#onItemDone}。
 */
class ItemNotifier implements Runnable {
    final FileScanTask task;
    final int position;
    final FileRef item;
    final boolean success;

    ItemNotifier(FileScanTask task, int position, FileRef item, boolean success) {
        this.task = task;
        this.position = position;
        this.item = item;
        this.success = success;
    }

    @Override public void run() {
        if (task.listener != null) {
            task.listener.onItemDone(position, item, success);
        }
    }
}
