/*
 * Handles a notification tap by checking whether any running task belongs to the app's own
 * package. If one does, it opens OutFolderActivity directly. Otherwise it relaunches the app's
 * launcher entry with start_activity set to true. Either intent carries the action notify_action
 * and the received notify_id.
 */
package com.prisario.ringtonecutter.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prisario.ringtonecutter.activity.OutFolderActivity;

import java.util.List;

public class NotifyBroadcastReceiver extends BroadcastReceiver {
    public int notifyId;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.notifyId = intent.getIntExtra("notify_id", 0);
        boolean isTopActivityMyself = false;
        // Up to 100 tasks are checked, and a match on either the top or the base activity counts.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = ((ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE)).getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : runningTaskInfos) {
            if (task.topActivity.getPackageName().equals("audio.ringtonemaker.ringtone.cutter") || task.baseActivity.getPackageName().equals("audio.ringtonemaker.ringtone.cutter")) {
                isTopActivityMyself = true;
                break;
            }
        }
        Intent myIntent;
        if (isTopActivityMyself) {
            myIntent = new Intent(context, OutFolderActivity.class);
	        // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an Activity.
	        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            myIntent = context.getPackageManager().getLaunchIntentForPackage("audio.ringtonemaker.ringtone.cutter");
	        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	        myIntent.putExtra("start_activity", true);
        }
        myIntent.setAction("notify_action");
        myIntent.putExtra("notify_id", this.notifyId);
        context.startActivity(myIntent);
    }
}
