/*
 * Main-thread step that FileScanTask posts instead of AccreditLauncher when the request count has
 * reached 4 and the no-reminder preference is set. It posts a -1/-1 progress update and opens the
 * common dialog with show type 0.
 */
package app.file.task;

import android.content.Intent;

import com.prisario.file.dialog.DialogCommon;

class DialogLauncher implements Runnable {
    final FileScanTask task;

    DialogLauncher(FileScanTask task) { this.task = task; }

    @Override public void run() {
        if (task.callback != null) {
            task.handler.post(new ProgressUpdater(task, -1, -1));
            Intent intent = new Intent(task.context, DialogCommon.class);
            intent.putExtra("key_show_type", 0);
            intent.putExtra("key_task_id", task.taskId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            task.context.startActivity(intent);
        }
    }
}
