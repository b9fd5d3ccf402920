/*
 * Shows a one-button message dialog for a waiting file task, themed from FileScanManager; however
 * it finishes, onDestroy lets that task proceed.
 */
package com.prisario.file.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.file.task.FileScanManager;
import app.file.task.FileScanTask;
import audio.ringtonemaker.ringtone.cutter.R;

/**
 * Message dialog of a waiting file task. Show type 0: access to the SD card is needed and the user
 * asked not to be asked again; closing it lets the task go on without access.
 */
public class DialogCommon extends Activity implements View.OnClickListener {

    private int taskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the intent carries no key_task_id.
        taskId = getIntent().getIntExtra("key_task_id", 0);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.libfile_dialog_common);
        FileScanManager manager = FileScanManager.getInstance();
        findViewById(R.id.libfile_dialog_root).setBackgroundResource(manager.getDialogBackgroundRes());
        TextView message = findViewById(R.id.libfile_common_message);
        message.setTextColor(manager.getTextColor());
        // Only show type 0 sets a text; for any other type the message keeps whatever the layout
        // gives it.
        if (getIntent().getIntExtra("key_show_type", 0) == 0) {
            message.setText(R.string.libfile_common_no_access);
        }
        Button ok = findViewById(R.id.libfile_common_ok);
        ok.setTextColor(manager.getAccentColor());
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileScanTask task = FileScanTask.getRunningTask(taskId);
        // Proceeds only on a real finish, not when the activity is destroyed to be recreated, e.g.
        // on rotation.
        if (isFinishing() && task != null) {
            task.proceed();
        }
    }
}
