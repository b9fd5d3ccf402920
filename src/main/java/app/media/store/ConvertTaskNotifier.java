/*
 * Queues conversion tasks and runs them one at a time, mirroring each in a status-bar
 * notification. addTask inserts at the front, so the last queue element is the one that runs; a
 * handler message starts it in MixTaskManager and calls initNotification, which builds the
 * notification and makes it currentTask. updateNotification then reports progress, success or
 * failure; success, and failure through finishCurrentTask, remove the tail and post another
 * handler message while tasks remain. allTasks keeps every added task so finished ones, marked
 * with count 1, can have their notifications cancelled later. initNotification must run before
 * updateNotification, which uses the builder and context it sets.
 */
package app.media.store;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.Toast;

import audio.ringtonemaker.ringtone.cutter.R;

import app.audio.MixTaskManager;
import app.audio.RingtoneSaver;
import com.prisario.ringtonecutter.activity.OutFolderActivity;
import com.prisario.ringtonecutter.activity.base.MyApplication;
import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.entity.TrackGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs queued TrackGroups oldest-first, keeps one notification per task keyed by taskId, and
 * tracks the status: -1 none, 0 running, 1 success, 2 failed.
 */
public class ConvertTaskNotifier {
    private static ConvertTaskNotifier instance;
    private Notification.Builder builder;
    private NotificationManager notificationManager;
    /**
     * Any message it receives starts the queue's last task; the delays used are 1000 ms after a
     * success and 200 ms after finishCurrentTask.
     */
    Handler handler = new NotifyQueueHandler(this);
    /**
     * Pending tasks, newest at index 0; the running task stays at the end until it succeeds, fails
     * or is cancelled.
     */
    List queue = new ArrayList();
    /**
     * Every task added, newest first, with count 1 marking a finished one; it is emptied only by
     * cancelFinishedNotifications once no task is pending.
     */
    private List allTasks = new ArrayList();
    private TrackGroup currentTask;
    /**
     * Last percentage passed to updateNotification.
     */
    private int progress;
    private int status = -1;
    /**
     * Reused by getTypeTwoTasks, so each call overwrites the list an earlier caller received;
     * typeOneTasks works the same way.
     */
    private List typeTwoTasks = new ArrayList();
    private List typeOneTasks = new ArrayList();
    private Context context;
    private Notification notification;
    /**
     * Set to false by cancelEntity after it has finished the current task itself; the next failure
     * report then only resets it to true instead of finishing a task a second time.
     */
    private boolean suppressFailure = true;

    /**
     * Cancels notifications only for tasks marked finished, so running and pending tasks keep
     * theirs.
     */
    public void cancelFinishedNotifications() {
        for (Object task : this.allTasks) {
            TrackGroup group = (TrackGroup) task;
            if (group.count == 1) {
                int id = group.taskId;
                if (this.notificationManager != null) {
                    this.notificationManager.cancel(id);
                }
            }
        }
        // While tasks are pending, finished entries stay in allTasks.
        if (this.queue.size() == 0) {
            this.allTasks.clear();
        }
    }

    /**
     * Matches through getCurrentId, which is -1 once status is 1, so nothing is marked if a
     * success has already been recorded.
     */
    public void markCurrentFinished() {
        for (Object task : this.allTasks) {
            TrackGroup group = (TrackGroup) task;
            if (group.taskId == getCurrentId()) {
                group.count = 1;
                return;
            }
        }
    }

    /**
     * Task ids are compared with entity ids, so this expects a TrackGroup's taskId to equal the
     * matching AudioEntity's id.
     */
    public void cancelEntity(AudioEntity entity) {
        if (entity.getId() != getCurrentId()) {
            // Not the running task: searches from the oldest end, removes the first match, deletes
            // its file and returns; with no match it falls through and still deletes the file
            // below.
            int size = this.queue.size() - 1;
            while (size >= 0) {
                TrackGroup trackGroup = (TrackGroup) this.queue.get(size);
                if (trackGroup == null || trackGroup.taskId != entity.getId()) {
                    size--;
                } else {
                    this.queue.remove(size);
                    RingtoneSaver.getInstance().deleteFile(entity.getPath());
                    return;
                }
            }
        } else {
            // The running task: the mix is cancelled, its notification removed and the queue
            // advanced; suppressFailure is cleared first so a later failure report does not
            // advance the queue again.
            MixTaskManager.getInstance().cancel();
            int i = this.currentTask.taskId;
            if (this.notificationManager != null) {
                this.notificationManager.cancel(i);
            }
            this.suppressFailure = false;
            finishCurrentTask();
        }
        RingtoneSaver.getInstance().deleteFile(entity.getPath());
    }

    public static ConvertTaskNotifier getInstance() {
        if (instance == null) {
            synchronized (ConvertTaskNotifier.class) {
                if (instance == null) {
                    instance = new ConvertTaskNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * i is the percentage, str the detail line, i2 the outcome: 0 progress, 1 success, anything
     * else failure. For example i=42 with i2=0 gives the progress title followed by " 42%" and a
     * bar at 42 of 100.
     */
    public void updateNotification(int i, String str, int i2) {
        this.progress = i;
        if (i2 == 0) {
            this.status = 0;
            this.builder.setContentTitle(this.context.getString(R.string.convert_progress) + " " + i + "%");
        } else if (i2 == 1) {
            this.builder.setContentTitle(this.context.getString(R.string.convert_success));
            Toast.makeText(MyApplication.context, (int) R.string.merger_success, 0).show();
            if (this.queue.size() > 0) {
                this.queue.remove(this.queue.size() - 1);
            }
            // Runs before status is set to 1, because getCurrentId returns -1 once status is 1 and
            // the entry would not be marked.
            markCurrentFinished();
            RingtoneSaver ringtoneSaver = RingtoneSaver.getInstance();
            TrackGroup trackGroup = this.currentTask;
            ringtoneSaver.saveRingtone(3, trackGroup.title, trackGroup.path, trackGroup.duration);
            this.status = 1;
            // Forcing 100 makes the branch below remove the progress bar.
            i = 100;
        } else {
            this.status = 2;
            this.builder.setContentTitle(this.context.getString(R.string.convert_fail) + " " + i + "%");
            // A failure normally advances the queue; when cancelEntity has already done so, the
            // flag is only reset.
            if (this.suppressFailure) {
                finishCurrentTask();
            } else {
                this.suppressFailure = true;
            }
        }
        this.builder.setContentText(str);
        this.builder.setStyle(new Notification.InboxStyle().addLine(str));
        // setProgress(0, 0, false) removes the bar; any other value shows a determinate bar out of
        // 100.
        if (i == 100) {
            this.builder.setProgress(0, 0, false);
        } else {
            this.builder.setProgress(100, i, false);
        }
        if (this.notificationManager != null) {
            // Posting under the same taskId replaces this task's notification rather than adding a
            // new one.
            this.notificationManager.notify(this.currentTask.taskId, this.builder.getNotification());
        }
        // Only a success schedules the next task here; a failure does so inside finishCurrentTask.
        if (this.status == 1) {
            if (this.queue.size() > 0) {
                this.handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                this.handler.removeMessages(0);
            }
        }
    }

    @TargetApi(16)
    public void initNotification(Context context) {
        // With an empty queue it returns before touching currentTask, builder or context, which
        // keep their earlier values.
        this.progress = 0;
        if (this.queue.size() == 0) {
            return;
        }
        // The same tail element NotifyQueueHandler has just started.
        this.currentTask = (TrackGroup) this.queue.get(this.queue.size() - 1);
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String packageName = context.getApplicationContext().getPackageName();
            // The channel id is the package name, reused by the builder below; creating it again
            // with the same id does not add a second channel.
            NotificationChannel channel = new NotificationChannel(packageName, "TrashDate", NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            ((NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            this.builder = new Notification.Builder(context.getApplicationContext(), packageName);
        } else {
            this.builder = new Notification.Builder(context.getApplicationContext());
        }
        this.builder.setOngoing(false);
        this.builder.setSmallIcon(R.drawable.ic_launcher_notify);
        this.builder.setWhen(System.currentTimeMillis());
        this.builder.setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 1 is Notification.VISIBILITY_PUBLIC.
            this.builder.setVisibility(1);
        }
        Intent intent = new Intent(context.getApplicationContext(), OutFolderActivity.class);
        intent.setAction("notify_action");
        intent.putExtra("notify_id", this.currentTask.taskId);
        // The request code comes from the clock, so successive calls get separate PendingIntents,
        // each carrying its own notify_id, instead of updating an earlier one.
        this.builder.setContentIntent(PendingIntent.getActivity(context.getApplicationContext(), (int) SystemClock.elapsedRealtime(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        this.notification = this.builder.build();
        // Replaces all flags with FLAG_AUTO_CANCEL (16).
        this.notification.flags = 16;
        this.notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        this.notificationManager.notify(this.currentTask.taskId, this.notification);
    }

    /**
     * Null is ignored; the task goes to the front of both lists, so it runs after every task
     * already queued.
     */
    public void addTask(TrackGroup TrackGroup) {
        if (TrackGroup != null) {
            this.queue.add(0, TrackGroup);
            this.allTasks.add(0, TrackGroup);
        }
    }

    /**
     * Removes the tail, marks it finished, deletes the file at currentTask's path and, if tasks
     * remain, posts the next start after 200 ms; currentTask must already be set.
     */
    public void finishCurrentTask() {
        if (this.queue.size() > 0) {
            this.queue.remove(this.queue.size() - 1);
        }
        markCurrentFinished();
        RingtoneSaver.getInstance().deleteFile(this.currentTask.path);
        if (this.queue.size() > 0) {
            this.handler.sendEmptyMessageDelayed(0, 200);
        }
    }

    public int getProgress() {
        return this.progress;
    }

    /**
     * Returns -1 with no task or after the last report was a success, so a finished task is not
     * treated as running.
     */
    public int getCurrentId() {
        if (this.currentTask == null) {
            return -1;
        }
        return this.status != 1 ? this.currentTask.taskId : -1;
    }

    /**
     * Scans the whole queue, including the running tail, and keeps non-null tasks with mode 2;
     * getTypeOneTasks does the same for mode 1.
     */
    public List getTypeTwoTasks() {
        this.typeTwoTasks.clear();
        for (Object task : this.queue) {
            TrackGroup trackGroup = (TrackGroup) task;
            if (trackGroup != null && trackGroup.mode == 2) {
                this.typeTwoTasks.add(trackGroup);
            }
        }
        return this.typeTwoTasks;
    }

    public List getTypeOneTasks() {
         this.typeOneTasks.clear();
         for (Object task : queue) {
             TrackGroup trackGroup = (TrackGroup) task;
             if (trackGroup != null && trackGroup.mode == 1) {
                   typeOneTasks.add(trackGroup);
              }
          }
          return this.typeOneTasks;
    }

    public int getTaskCount() {
        return this.queue == null ? 0 : this.queue.size();
    }

    /**
     * The current task's mode while it is unfinished, otherwise -1.
     */
    public int getCurrentType() {
        return this.currentTask == null ? -1 : this.status != 1 ? this.currentTask.mode : -1;
    }
}
