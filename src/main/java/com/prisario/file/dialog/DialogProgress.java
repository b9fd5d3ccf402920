/*
 * Keeps at most one progress dialog per task id, driven by static updateProgress calls. states
 * holds the latest numbers so a dialog that is still starting shows them in onCreate; dialogs
 * holds live instances so later updates redraw in place. Stop and back both pause the task and ask
 * for confirmation.
 */
package com.prisario.file.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.file.task.FileScanManager;
import app.file.task.FileScanTask;
import audio.ringtonemaker.ringtone.cutter.R;

/**
 * Progress dialog of a running file task. Stop pauses the task while the user confirms: yes cancels
 * it, no resumes it.
 */
public class DialogProgress extends Activity implements View.OnClickListener {

    /** Latest progress per task id; an entry means the dialog is wanted. Main thread only. */
    private static final SparseArray<int[]> states = new SparseArray<>();
    /**
     * Live dialog per task id, added in onCreate and removed in onDestroy only while it still
     * points at that instance.
     */
    private static final SparseArray<DialogProgress> dialogs = new SparseArray<>();

    /**
     * Shows current/total for the task. -1 hides the dialog while another screen of the task is up;
     * current == total closes it.
     */
    public static void updateProgress(Context context, int taskId, int current, int total) {
        DialogProgress dialog = dialogs.get(taskId);
        // Also closes when current exceeds total or both are zero: 5/5 or 0/0 ends the dialog
        // instead of showing it.
        if (current < 0 || current >= total) {
            states.remove(taskId);
            if (dialog != null) {
                dialog.finish();
            }
            return;
        }
        // A stored state with no live dialog means a launch is already pending, so no second
        // intent is started; onCreate will read the newest numbers from states.
        boolean launched = states.get(taskId) != null;
        states.put(taskId, new int[]{current, total});
        if (dialog != null) {
            dialog.show(current, total);
        } else if (!launched) {
            Intent intent = new Intent(context, DialogProgress.class);
            intent.putExtra("key_task_id", taskId);
            // The caller's context need not be an activity, and starting an activity from another
            // context requires this flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private int taskId;
    private ProgressBar progressBar;
    private TextView countText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskId = getIntent().getIntExtra("key_task_id", 0);
        int[] state = states.get(taskId);
        if (state == null) {
            // The task ended before the dialog came up.
            finish();
            return;
        }
        setFinishOnTouchOutside(false);
        setContentView(R.layout.libfile_dialog_progress);
        FileScanManager manager = FileScanManager.getInstance();
        findViewById(R.id.libfile_dialog_root).setBackgroundResource(manager.getDialogBackgroundRes());
        ((TextView) findViewById(R.id.libfile_progress_title)).setTextColor(manager.getTextColor());
        progressBar = findViewById(R.id.libfile_progress_bar);
        if (manager.getProgressDrawable() != null) {
            progressBar.setProgressDrawable(manager.getProgressDrawable());
        }
        countText = findViewById(R.id.libfile_progress_count);
        countText.setTextColor(manager.getSubTextColor());
        Button stop = findViewById(R.id.libfile_progress_stop);
        stop.setTextColor(manager.getAccentColor());
        stop.setOnClickListener(this);
        // Registered before the first show so later updateProgress calls redraw this instance
        // instead of launching another.
        dialogs.put(taskId, this);
        show(state[0], state[1]);
    }

    /**
     * Max is set before progress so the bar scales to total; e.g. 3 of 10 fills 30% and reads
     * 3/10.
     */
    void show(int current, int total) {
        progressBar.setMax(total);
        progressBar.setProgress(current);
        countText.setText(current + "/" + total);
    }

    @Override
    public void onClick(View v) {
        confirmStop();
    }

    @Override
    public void onBackPressed() {
        confirmStop();
    }

    private void confirmStop() {
        final FileScanTask task = FileScanTask.getRunningTask(taskId);
        // With the task already gone there is nothing to pause or confirm, so the dialog just
        // closes.
        if (task == null) {
            finish();
            return;
        }
        // Paused before asking so no work goes on while the question is open; the alert cannot be
        // dismissed without a button, and each button either cancels or resumes.
        task.pause();
        new AlertDialog.Builder(this)
                .setMessage(R.string.libfile_stop_confirm)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        task.cancel();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        task.resume();
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance for the same id may already be registered; removing only this
        // instance's entry keeps that one reachable.
        if (dialogs.get(taskId) == this) {
            dialogs.remove(taskId);
        }
    }
}
