/*
 * Main-thread step that FileScanTask posts when an item needs storage access. If a callback is
 * set, it posts a -1/-1 progress update and opens the authorization activity with the task id.
 */
package app.file.task;

import android.content.Intent;

import com.prisario.file.dialog.ActivityAccredit;

class AccreditLauncher implements Runnable {
    final FileScanTask task;

    AccreditLauncher(FileScanTask task) { this.task = task; }

    @Override public void run() {
        if (task.callback != null) {
            task.handler.post(new ProgressUpdater(task, -1, -1));
            Intent intent = new Intent(task.context, ActivityAccredit.class);
            intent.putExtra("key_task_id", task.taskId);
            // Required because the context comes from FileScanManager, which holds the application
            // context rather than an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            task.context.startActivity(intent);
        }
    }
}
