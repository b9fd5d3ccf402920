/*
 * Shows the progress of one merge or mix task and lets the user cancel it or move it to a
 * background queue. onCreate reads the tracks, output name and path, mode and ClipSettings from
 * the launching Intent, then builds a TrackGroup from them. If ConvertTaskNotifier holds no tasks,
 * MixTaskManager starts the task with this activity set as its view; otherwise the screen switches
 * to a waiting message. The MergeProgressListener callbacks drive the progress bar and labels.
 * Cancelling deletes the partial output file and cancels MixTaskManager before the activity ends.
 */
package com.prisario.ringtonecutter.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.common.base.DimenUtil;
import app.ringtone.dialog.CancelMergeListener;
import app.ringtone.dialog.CancelMergerDialog;
import app.common.ringtone.listener.MergeProgressListener;
import app.media.store.ConvertTaskNotifier;
import app.media.store.MediaManager;
import app.audio.MixTaskManager;
import app.audio.RingtoneSaver;
import app.audio.StatusBarHelper;
import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.activity.base.BaseActivity;
import com.prisario.ringtonecutter.activity.base.MyApplication;
import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.entity.ClipSettings;
import com.prisario.ringtonecutter.entity.TrackGroup;
import com.prisario.ringtonecutter.view.AudioMergerSeekBar;
import com.support.library.AndroidUtil;
import com.support.library.ScreenUtils;
import com.lb.library.dialog.AlertParams;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.PermissionUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AudioFileMergerActivity extends BaseActivity implements View.OnClickListener, MergeProgressListener, CancelMergeListener {
    /**
     * Mix settings taken from the intent. They may be null and are only read when the mode is not
     * 2.
     */
    private ClipSettings mixerAttr;
    private int mergeMode;
    private String fileName, filePath;
    /**
     * Totals summed in onCreate over the non-null entries of audioList. The duration becomes the
     * task duration in mode 2.
     */
    private long totalDurationMs, totalSizeBytes;
    private List audioList;
    private TextView tv_name, tv_rate, tv_waitTip, tv_process;
    private AudioMergerSeekBar seekBar;
    private TrackGroup taskInfo;
    /**
     * These three lists run in parallel: onCreate appends to all of them together for each
     * non-null input, so index i in each describes the same track.
     */
    private List mergeNames = new ArrayList();
    private List mergeArtist = new ArrayList();
    private List mergePaths = new ArrayList();
    private LinearLayout ll_process;


    @Override
    public void onConfirm() {
        // Progress reaches 100 only through onMergeFinished, so confirming at that point shows a
        // tip and keeps the output file. Below 100, the partial file is deleted and the task
        // cancelled.
        if (seekBar.getProgress() >= 100) {
            ScreenUtils.showToast(this, 1, getString(R.string.merger_finish_tip));
        } else {
            RingtoneSaver.getInstance().deleteFile(filePath);
            MixTaskManager.getInstance().cancel();
            AndroidUtil.end(this);
        }
    }


    @Override
    public void onMergeFinished() {
        seekBar.setProgress(100);
        tv_process.setText("100%");
        Toast.makeText(this, R.string.merger_success, Toast.LENGTH_SHORT).show();
        // The duration recorded is the task's: the summed inputs of a merge, the chosen length of a mix.
        RingtoneSaver.getInstance().saveRingtone(3, fileName, filePath, taskInfo.duration);
        // The saved file is queried back from MediaManager so the next screen receives it as an
        // AudioEntity under the "music" extra.
        AudioEntity audioEntity = MediaManager.queryAudioByPath(this, filePath);
        Intent intent = new Intent(this, RingtoneSaveLaterActivity.class);
        intent.putExtra("music", (Parcelable) audioEntity);
        startActivity(intent);
        AndroidUtil.end(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audiomerger_back:
                CancelMergerDialog.newInstance(this).show(getSupportFragmentManager(), null);//退出合并
                break;
            case R.id.moveToBack:
                // The move is refused only when more than 5 tasks are queued. At a count of
                // exactly 5 it is still accepted, which makes 6.
                if (ConvertTaskNotifier.getInstance().getTaskCount() > 5) //此时大于5个任务执行
                    ScreenUtils.showToast(this, 1, getString(R.string.backTask_range));
                else {
                    inBackGround = true;
                    taskInfo.checked = true;
                    ConvertTaskNotifier.getInstance().addTask(taskInfo);
                    // The notification is set up only when this task is the first one held by the
                    // notifier, that is, when the count is 1 after addTask.
                    if (ConvertTaskNotifier.getInstance().getTaskCount() <= 1) ConvertTaskNotifier.getInstance().initNotification((MyApplication.context));
                    // Mode 2 sends receiver_action_finish_a and every other mode sends
                    // receiver_action_finish_b. receiver_action_finish_c is sent in both cases.
                    DimenUtil.sendBroadcast(this, mergeMode == 2 ? "receiver_action_finish_a" : "receiver_action_finish_b");
                    DimenUtil.sendBroadcast(this, "receiver_action_finish_c");
                    ScreenUtils.showToast(this, 1, getString(R.string.backTask));
                    AndroidUtil.end(this);
                }
                break;
        }
    }

    /**
     * Set only on the move-to-background path. onResume reads it to show the last-task tip.
     */
    private boolean inBackGround;

    /**
     * Checked in onPermissionsGranted. If this permission is still missing there, the user is
     * prompted again.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.GET_TASKS,
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (inBackGround)
            ScreenUtils.showToast(this, 1, AudioFileMergerActivity.this.getResources().getString(R.string.last_taskTip));
    }


    @Override
    public void onCancelConfirmed() {
        RingtoneSaver.getInstance().deleteFile(filePath);
        MixTaskManager.getInstance().cancel();
        AndroidUtil.end(this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
        // Builds the rationale prompt with the storage message and request code 12406.
        AlertParams alertParams = AlertParams.createDefault(this);
        alertParams.message = getResources().getString(R.string.permissions_storage_msg);
        PermissionRequest request = new PermissionRequest(this);
        request.setAlertParams(alertParams);
        request.setRequestCode(12406);
        request.build().show();
    }


    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        // Even after a grant callback, the denial path and its prompt run again if GET_TASKS is
        // still not held.
        if (!PermissionUtil.hasPermissions(this, REQUIRED_PERMISSIONS)) this.onPermissionsDenied(requestCode, perms);
    }


    @Override
    public void onPlayStarted(int mediaPlayerId) {
        seekBar.setProgress(0);
        // The value is divided by 1000 with integer division, so 12345 shows as "12KB/s".
        tv_rate.setText(mediaPlayerId / 1000 + "KB/s");
    }


    @Override
    public void onPlayStopped(int rate) {
        // The value is used directly as a percent for both the bar and the label, so 42 shows as
        // "42%".
        seekBar.setProgress(rate);
        tv_process.setText(rate + "%");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // The system back key opens the same cancel dialog as the on-screen back button instead of
        // closing the screen directly.
        CancelMergerDialog.newInstance(this).show(getSupportFragmentManager(), null);
    }

    @Override
    @SuppressLint("StringFormatMatches")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audiofile_merger_layout);
        StatusBarHelper.getInstance().applyStatusBarWithColor(this, 0);
        findViewById(R.id.audiomerger_back).setOnClickListener(this);
        tv_name = findViewById(R.id.audioFileName);
        tv_rate = findViewById(R.id.mergerRate);
        seekBar = findViewById(R.id.mergerProgress);
        tv_process = findViewById(R.id.tv_progress);
        ll_process = findViewById(R.id.progressLayout);
        tv_waitTip = findViewById(R.id.waitText);
        findViewById(R.id.moveToBack).setOnClickListener(this);
        Intent intent = getIntent();
        // Mode defaults to 2. In mode 2 the task duration is the summed input duration; other
        // modes take the mix length from ClipSettings.
        mergeMode = intent.getIntExtra("AUDIO", 2);
        // The "audio_merger" extra is required, because the loop below calls size() on it.
        audioList = (List) intent.getSerializableExtra("audio_merger");
        mixerAttr = (ClipSettings) intent.getSerializableExtra("audio_mixer_attr");
        fileName = intent.getStringExtra("merger_file_name");
        filePath = intent.getStringExtra("merger_file_path");
        tv_name.setText(fileName + ".mp3");
        // Null entries are skipped, so the parallel lists can be shorter than audioList.
        for (int i = 0; i < audioList.size(); i++) {
            AudioEntity entity = (AudioEntity) audioList.get(i);
            if (entity != null) {
                mergeNames.add(entity.getTitle());
                mergePaths.add(entity.getPath());
                mergeArtist.add(entity.getArtist() != null ? entity.getArtist() : "<unknown>");
                totalDurationMs += entity.getDuration();
                totalSizeBytes += entity.getSize();
            }
        }
        //此处去构建任务内容
        taskInfo = new TrackGroup();
        taskInfo.title = fileName;
        taskInfo.path = filePath;
        String time = String.valueOf(System.currentTimeMillis());

        // The task id is the last three digits of the current time in milliseconds, so it falls in
        // 0–999. A time ending in 04217 gives 217.
        taskInfo.taskId = Integer.parseInt(time.substring(time.length() - 3, time.length()));

        taskInfo.selectedList = mergeNames;
        taskInfo.fileList = mergePaths;
        taskInfo.artists = mergeArtist;
        taskInfo.mode = mergeMode;
        if (taskInfo.mode == 2) {
            taskInfo.duration = totalDurationMs;
        } else {
            // When mixerAttr is null, duration keeps its default and clipSettings is set to null;
            // fadeInTime holds the mix length.
            if (mixerAttr != null) taskInfo.duration = mixerAttr.fadeInTime;
            // clipSettings is set even when mixerAttr is null, so it may hold null.
            taskInfo.clipSettings = mixerAttr;
        }
        // The task starts here only when the notifier is empty. Otherwise the progress area is
        // hidden, and the wait text shows the current task count through R.string.task_tip.
        if (ConvertTaskNotifier.getInstance().getTaskCount() == 0) {
            //此时没有任务时立即执行任务,执行多个任务加入后台
            MixTaskManager.getInstance().setView(this);
            MixTaskManager.getInstance().start(taskInfo);
        } else {
            ll_process.setVisibility(View.GONE);
            tv_waitTip.setVisibility(View.VISIBLE);
            tv_waitTip.setText(getString(R.string.task_tip, ConvertTaskNotifier.getInstance().getTaskCount()));
            ((TextView) findViewById(R.id.main_title)).setText(R.string.wait);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /*指定文件大小格式*/
    private DecimalFormat df = new DecimalFormat("0.## ");

}
