/*
 * Shows a themed dialog that either closes at once or opens the system folder picker, then saves
 * the chosen tree and keeps access to it. The no-reminder box is saved on either button. However
 * the screen finishes, onDestroy looks up the waiting task by the id from the intent and lets it
 * proceed, so the task is not left blocked once the dialog is gone.
 */
package com.prisario.file.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.file.task.FileScanManager;
import app.file.task.FileScanTask;
import audio.ringtonemaker.ringtone.cutter.R;
import storage.files.AccreditPrefs;

/**
 * Asks the user for access to the SD card (a document tree) so a waiting file task can delete there.
 * The granted tree is stored in AccreditPrefs; the task goes on when this screen closes.
 */
public class ActivityAccredit extends Activity implements View.OnClickListener {

    /**
     * Request code checked in onActivityResult to recognise the tree picker's answer.
     */
    private static final int REQUEST_TREE = 1;
    /**
     * Id of the task to resume on close; 0 when the starting intent has no key_task_id extra.
     */
    private int taskId;
    private CheckBox noReminder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskId = getIntent().getIntExtra("key_task_id", 0);
        // Touches outside do not close the dialog, so the only ways out are the buttons or back,
        // and each leads to finish and then to proceed.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.libfile_activity_accredit);
        FileScanManager manager = FileScanManager.getInstance();
        findViewById(R.id.libfile_dialog_root).setBackgroundResource(manager.getDialogBackgroundRes());
        ((TextView) findViewById(R.id.libfile_accredit_message)).setTextColor(manager.getTextColor());
        noReminder = findViewById(R.id.libfile_accredit_no_reminder);
        noReminder.setTextColor(manager.getSubTextColor());
        Button grant = findViewById(R.id.libfile_accredit_grant);
        grant.setTextColor(manager.getAccentColor());
        grant.setOnClickListener(this);
        Button cancel = findViewById(R.id.libfile_accredit_cancel);
        cancel.setTextColor(manager.getSubTextColor());
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Saved before the branch, so the choice counts whether the user grants or cancels.
        AccreditPrefs.getInstance().setNoReminder(noReminder.isChecked());
        if (v.getId() == R.id.libfile_accredit_grant) {
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_TREE);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing URI stores nothing; the screen still finishes and the
        // task proceeds without access.
        if (requestCode == REQUEST_TREE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri treeUri = data.getData();
            // A persistable grant keeps read and write access after the app process ends, so later
            // deletes can still use the tree.
            getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Stored as the encoded tree document id ("6DCE-1CF4%3A"), the form MediaFileRemover
            // builds document URIs from.
            AccreditPrefs.getInstance().setDocumentUri(Uri.encode(DocumentsContract.getTreeDocumentId(treeUri)));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileScanTask task = FileScanTask.getRunningTask(taskId);
        // isFinishing is false when the activity is only being recreated, e.g. on rotation, so the
        // task keeps waiting in that case.
        if (isFinishing() && task != null) {
            task.proceed();
        }
    }
}
