/*
 * Records audio from the microphone in pausable segments and joins them into one AMR file. The
 * start button toggles between capturing a new segment, which RecordStartTask does on a pooled
 * executor, and pausing, which queues a stop through stopRecording and appends the segment's path
 * to segmentPaths. The stop button ends the session: mergeSegments concatenates the listed
 * segments into a time-stamped file in the recordings folder, deletes the pieces and offers a save
 * dialog, while back during capture pauses and asks for confirmation. The flags recording, idle,
 * paused and recorderStopped carry the session state between these handlers, and
 * updateNotification mirrors the timer and state in a status-bar notification.
 */
package com.prisario.ringtonecutter.activity;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import audio.ringtonemaker.ringtone.cutter.R;

import app.ringtone.dialog.RecordCancelDialog;
import app.ringtone.dialog.RecordSuccessDialog;
import app.audio.AdManager;
import app.audio.AudioPaths;
import app.ringtone.ui.DimenUtil;

import com.prisario.audio.executor.ExecutorPool;
import com.prisario.ringtonecutter.activity.base.BaseActivity;
import com.support.library.AndroidUtil;
import com.support.library.Logger;
import com.support.library.ScreenUtils;
import com.lb.library.dialog.AlertParams;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.PermissionRequest2;
import com.lb.library.permission.PermissionUtil;
import com.lb.library.thread.TokenHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only RECORD_AUDIO is checked before the start button may begin capturing; the same array
     * serves the request and the check after its result.
     */
    private static final String[] recordPermissions = {
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Time of the last accepted click in epoch milliseconds; it starts at 0, so the first click
     * always passes the one-second check in onClick.
     */
    private long lastClickTime;
    /**
     * Paths of finished segments in capture order; each pause appends the segment just stopped,
     * mergeSegments joins and deletes them, and resetTimer empties the list.
     */
    ArrayList segmentPaths;

    MediaRecorder mediaRecorder;
    TextView minuteText, secondText;
    ImageView markImage, startButton, stopButton;
    File currentSegment, outputFile, recordDir;
    /**
     * Seconds shown on the timer, raised by updateElapsedTime and zeroed by resetTimer.
     */
    long elapsedSeconds;
    /**
     * stoppedByUser is cleared by the stop button and set by back; recorderStopped is set once
     * stop is handled and makes releaseRecorder skip the recorder; mergeRequested is set when a
     * joined file is offered for saving.
     */
    boolean stoppedByUser, recorderStopped, mergeRequested;
    NotificationManager notificationManager;
    private Notification.Builder notificationBuilder;

   /**
    * recording is true from the first start until stop is handled; idle is true whenever no
    * segment is being captured, both before the first start and while paused; paused follows
    * whether the start button shows the record icon.
    */
   boolean recording = false, idle = true, paused = false;



    /**
     * Bound to the looper of the thread creating the activity; message 1 is removed before each
     * start or pause, and messages 0 and 1 on destroy.
     */
    Handler timerHandler = new RecordHandler(this,Looper.myLooper());

    /**
     * 计时：录音时长加一秒并刷新显示
     */
    static void updateElapsedTime(RecordActivity activity) {
        // Pre-increment, so the first tick shows one second. Minutes wrap at 60 and no hour is
        // shown: 3725 seconds gives 3725 / 60 = 62, 62 % 60 = 2 minutes and 5 seconds, displayed
        // as 02 and 05.
        long seconds = ++activity.elapsedSeconds;
        int minute = (int) (seconds / 60L % 60L);
        int second = (int) (seconds % 60L);
        activity.minuteText.setText(minute < 10 ? "0" + minute : minute + "");
        activity.secondText.setText(second < 10 ? "0" + second : "" + second);
    }

    /**
     * 更新通知栏
     */
    public void updateNotification() {
        // The builder is made once on the first call and reused later; every call posts under id
        // 1, so the new notification replaces the old one instead of stacking.
        if (notificationBuilder != null) {
            // 更新通知栏
            notificationBuilder.setContentTitle(minuteText.getText().toString() + ":" + secondText.getText().toString());
            // Shows the stop text while no segment is capturing or after stop was handled, and the
            // start text while capturing.
            notificationBuilder.setContentText(idle || recorderStopped ? getString(R.string.stop_record) : getString(R.string.start_record));

            // The manager is fetched again on every call and kept in the field; nothing is posted
            // if the service lookup returns null.
            notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (null != notificationManager) {
                notificationManager.notify(1, notificationBuilder.getNotification());
            }
        } else {
            // From Android 8 a notification needs a channel; its id is the package name, with low
            // importance and no badge, and recreating a channel with an existing id does not add a
            // second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(getApplicationContext().getPackageName(),
                        "TrashDate", NotificationManager.IMPORTANCE_LOW);
                channel.setShowBadge(false);
                NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(channel);
                notificationBuilder = new Notification.Builder(getApplicationContext(), getApplicationContext().getPackageName());
            } else {
                notificationBuilder = new Notification.Builder(getApplicationContext());
            }

            // Not ongoing and auto-cancel, so the user can swipe it away or clear it by tapping
            // it.
            notificationBuilder.setOngoing(false);
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher); //设置图标
            notificationBuilder.setWhen(System.currentTimeMillis()); //通知时间
            notificationBuilder.setAutoCancel(true); // 点击后自动清除

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
            }

            Intent intent = new Intent(getApplicationContext(), RecordActivity.class);
            // The request code is the uptime cast to int and FLAG_UPDATE_CURRENT refreshes a
            // matching pending intent; tapping opens this screen.
            PendingIntent penNt = PendingIntent.getActivity(getApplicationContext(), (int) SystemClock.elapsedRealtime(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(penNt);
            Notification notification = notificationBuilder.build();
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            // 更新通知栏
            notificationBuilder.setContentTitle(minuteText.getText().toString() + ":" + secondText.getText().toString());
            notificationBuilder.setContentText(idle || recorderStopped ? getString(R.string.stop_record) : getString(R.string.start_record));

            notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (null != notificationManager) {
                notificationManager.notify(1, notification);
            }
        }
    }


    /**
     * Joins each path in list into one new AMR file in list order, then deletes every file named
     * in segmentPaths and, when deleteCurrent is set, the current segment as well. Both callers
     * pass segmentPaths itself as list. A segment that fails to open or read has its error printed
     * and the loop moves on to the next one.
     */
    public void mergeSegments(List list, boolean deleteCurrent) {
        //合并的文件名
        String fileName = createFileName();
        // The base name comes from the clock with second resolution, so the file is the
        // yyyy-MM-dd_HH-mm-ss stamp plus .amr.
        outputFile = new File(recordDir, fileName + ".amr");
        if (!outputFile.exists()) {
            try {
                outputFile.createNewFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(outputFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < list.size(); i++) {
            File file_te = new File((String) list.get(i));
            Logger.logError("jdoe-RecordActivity", "list的长度" + list.size());
            try {
                FileInputStream inputStream = new FileInputStream(file_te);
                // available() on a local file gives its remaining length, so the buffer normally
                // holds the whole segment and one read covers it.
                byte[] buffer = new byte[inputStream.available()];
                // Only the first segment with data keeps its header. An AMR file starts with a
                // 6-byte header, so later segments skip it to leave a single header in the joined
                // file. An empty segment reads 0 bytes and adds nothing.
                if (outputFile.length() == 0) {
                    while (inputStream.read(buffer) > 0) {
                        outputStream.write(buffer, 0, buffer.length);
                    }
                } else {
                    // Example: segments of 1006, 806 and 606 bytes join into 1006 + 800 + 600 =
                    // 2406 bytes carrying one header.
                    while (inputStream.read(buffer) != -1) {
                        outputStream.write(buffer, 6, buffer.length - 6);// 去除增长文件amr的头长度为6
                    }
                }
                outputStream.flush();
                inputStream.close();
                Logger.logError("jdoe-RecordActivity", "合成文件长度：" + outputFile.length());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        try {
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //删除录音片段
        for (int j = 0; j < segmentPaths.size(); j++) {
            File file_te = new File((String) segmentPaths.get(j));
            if (file_te.exists()) {
                file_te.delete();
            }

        }
        if (deleteCurrent) {
            currentSegment.delete();
        }

        if (outputFile != null) {
            String path = outputFile.getAbsolutePath();
            mergeRequested = true;

            RecordSuccessDialog recordSuccessDialog = new RecordSuccessDialog();
            Bundle bundle = new Bundle();
            bundle.putBoolean("canceldialog", false);
            recordSuccessDialog.setArguments(bundle);
            // RecordSaveCallback gets this activity, the joined file and its absolute path, so the
            // dialog's choice can act on the result.
            recordSuccessDialog.setRecordListener(new RecordSaveCallback(this,this, path, outputFile));
            recordSuccessDialog.show(getSupportFragmentManager(), null);
            // Closing the dialog without a choice lets recording start again.
            recordSuccessDialog.setOnDismissListener(new RecordDismissListener(this));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 12306 is the request code used for the record permission in onClick and
        // onPermissionsDenied. Without the permission the screen is left.
        if (requestCode == 12306) {
            if (!PermissionUtil.hasPermissions(this, recordPermissions)) {
                onBackPressed();
            } else {
                // Granted here only brings a toast; capturing waits for the next press of start.
                ScreenUtils.showToast(this, 1, getResources().getString(R.string.permission_message_successfully));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // idle false means a segment is being captured, so back pauses it and asks for
        // confirmation instead of leaving.
        if (!idle) {
            stoppedByUser = true;
            if (mediaRecorder != null) {
                stopRecording();
            }
            // The worker may not have created the segment yet.
            if (currentSegment != null) {
                segmentPaths.add(currentSegment.getPath());
            }
            idle = true;
            markImage.setVisibility(View.GONE);
            paused = true;
            startButton.setImageResource(R.drawable.ic_record);
            RecordCancelDialog tipsDilog = new RecordCancelDialog();
            Bundle bundle = new Bundle();
            tipsDilog.setArguments(bundle);
            tipsDilog.setListener(new RecordConfirmCallback(this));
            tipsDilog.show(getSupportFragmentManager(), null);
        } else {
            // Nothing is capturing, so the screen ends at once without a dialog.
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onClick(View view) {

        // 防止快速点击
        boolean canClick;
        // Clicks one second or less after the last accepted one are rejected with a toast; a
        // rejected click leaves lastClickTime unchanged, so clicks at 0, 0.8 and 1.2 seconds
        // accept the first and the third.
        long currentTime = System.currentTimeMillis();
        float dbTime = ((float) (currentTime - lastClickTime)) / 1000;
        if (dbTime > 1) {
            lastClickTime = currentTime;
            canClick = true;
        } else {
            canClick = false;
        }
        if (!canClick) {
            ScreenUtils.showToast(this, 1, getResources().getString(R.string.click_offen));
            return;
        }
        int id = view.getId();
        // A view that is neither the start nor the stop button falls through and nothing happens.
        if (id != R.id.record_start) {
            if (id == R.id.record_stop) {
                // Both buttons are disabled here, and within this class only resetTimer turns the
                // start button back on.
                stoppedByUser = false;
                markImage.setVisibility(View.GONE);
                startButton.setImageResource(R.drawable.ic_record);
                paused = true;
                startButton.setEnabled(false);
                stopButton.setEnabled(false);

                // recording is true only once start has been pressed in this session; with it
                // false there are no segments to merge.
                if (recording) {
                    //录音已经暂停时，不必再向合并文件添加当前录音文件
                    if (idle) {
                        // While paused every segment is already in segmentPaths, so nothing is
                        // appended and no current file is deleted.
                        mergeSegments(segmentPaths, false);
                    } else {
                        if (currentSegment != null) {
                            segmentPaths.add(currentSegment.getPath());
                        }
                        // The recorder is stopped here, not queued, so the segment is complete
                        // before it is joined.
                        releaseRecorder();
                        mergeSegments(segmentPaths, true);

                    }
                    recording = false;
                    // idle false with recording false marks a finished session, so back now shows
                    // the cancel dialog instead of leaving.
                    idle = false;
                } else {
                    // Without a started session nothing is merged; only a recorder stop is queued.
                    stopRecording();
                }
                // Set on both branches, so later releaseRecorder calls skip the recorder and the
                // notification shows the stop text.
                recorderStopped = true;
            }
        } else {
            if (PermissionUtil.hasPermissions(this, recordPermissions)) {
                stopButton.setEnabled(true);
                timerHandler.removeMessages(1);
                recording = true;
                if (idle) {
                    idle = false;
                    markImage.setVisibility(View.VISIBLE);
                    // Capture begins on a pooled executor, not on the main thread.
                    ExecutorPool.getExecutor().execute(new RecordStartTask(this));
                    paused = false;
                    startButton.setImageResource(R.drawable.ic_pause);
                } else {
                    if (mediaRecorder != null) {
                        stopRecording();
                    }
                    // Pausing appends the segment just stopped, so the merge later sees every
                    // piece in order.
                    segmentPaths.add(currentSegment.getPath());
                    idle = true;
                    markImage.setVisibility(View.GONE);
                    paused = true;
                    startButton.setImageResource(R.drawable.ic_record);
                }

            } else {
                AlertParams alertParams = AlertParams.createDefault(this);
                alertParams.message = getResources().getString(R.string.permissions_record_msg);
                // The request uses code 12306, whose outcome returns through onActivityResult or
                // onPermissionsGranted.
                PermissionRequest2 permissionRequest = new PermissionRequest2(this, 12306, recordPermissions);
                // 设置弹窗参数
                permissionRequest.setAlertParams(alertParams);
                PermissionUtil.requestPermissions(permissionRequest.build());
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // With the permission held, only report success. Otherwise ask again through
        // onPermissionsDenied.
        if (PermissionUtil.hasPermissions(this, recordPermissions)) {
            ScreenUtils.showToast(this, 1, getResources().getString(R.string.permission_message_successfully));
        } else {
            onPermissionsDenied(requestCode, perms);
        }
    }

    final String createFileName() {
        // SimpleDateFormat here uses the default locale and time zone; two merges within one
        // second produce the same name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        Date date = new Date(System.currentTimeMillis());
        String fileName = simpleDateFormat.format(date);
        Logger.logError("jdoe-RecordActivity", "当前时间" + fileName);
        return fileName;
    }

    /**
     * Queues RecordStateTask on the executor from getSingleExecutor instead of stopping on the
     * calling thread.
     */
    protected void stopRecording() {
        ExecutorPool.getSingleExecutor().execute(new RecordStateTask(this));
    }

    /**
     * Returns the screen to its first state: timer 00:00, no segments, idle and start enabled;
     * stopButton and recorderStopped keep their values.
     */
    public void resetTimer() {
        minuteText.setText("00");
        secondText.setText("00");
        elapsedSeconds = 0L;
        idle = true;
        startButton.setEnabled(true);
        segmentPaths.clear();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        AlertParams alertParams = AlertParams.createDefault(this);
        alertParams.message = getResources().getString(R.string.permissions_record_msg);
        // Builds a fresh request with the same 12306 code, so the result lands in onActivityResult
        // and onPermissionsGranted of this screen.
        PermissionRequest permissionRequest = new PermissionRequest(this);
        // 设置弹窗参数
        permissionRequest.setAlertParams(alertParams);
        permissionRequest.setRequestCode(12306);
        permissionRequest.build().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);

        DimenUtil.setStatusBarSpace(findViewById(R.id.status_bar_space));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.record);
        toolbar.setNavigationOnClickListener(new RecordBackClickListener(this));

        markImage = findViewById(R.id.record_mark);
        minuteText = findViewById(R.id.record_minute);
        secondText = findViewById(R.id.record_second);
        startButton = findViewById(R.id.record_start);
        stopButton = findViewById(R.id.record_stop);
        startButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        stopButton.setEnabled(false);
        // Created before any click can reach onClick, which appends to it.
        segmentPaths = new ArrayList<>();
        //录音的保存路径
        recordDir = new File(AudioPaths.recordingsDir);
        if (!recordDir.exists()) {
            // mkdirs also creates missing parent folders; its result is not checked.
            recordDir.mkdirs();
            Logger.logError("jdoe-RecordActivity", "创建录音文件夹：" + recordDir.getPath());
        }

        // The interstitial shows only on a fresh launch, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            AdManager.showInterstitial(this, false);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both message kinds are removed, so nothing queued on the handler runs for a destroyed
        // screen.
        timerHandler.removeMessages(1);
        timerHandler.removeMessages(0);
        // A recorder still capturing is stopped and released.
        stopRecording();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Stops and releases on the calling thread, unlike stopRecording; the stop button calls it
     * directly before merging.
     */
    protected void releaseRecorder() {
        try {
            // Skipped once stop was pressed. MediaRecorder.stop throws a RuntimeException when
            // nothing valid was recorded; the catch then still releases the recorder.
            if (mediaRecorder != null && !recorderStopped) {
                mediaRecorder.stop();
                mediaRecorder.release();
                // Cleared, so later null checks in onClick and onBackPressed see no recorder.
                mediaRecorder = null;
                TokenHandler.post("updateNotification", new RecordProgressTask(this), 100L);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The release also runs on the failure path, so the recorder is not kept after a
            // failed stop.
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
}
