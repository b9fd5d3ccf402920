/*
 * Cancels the AlarmManager alarm that starts DaemonServiceFirst with action ACTION_NOTIFICATION.
 */
package app.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.prisario.push.service.DaemonServiceFirst;

public class AlarmCanceller implements Canceller{

    @Override
    public void cancelJobs(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, DaemonServiceFirst.class);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setAction("ACTION_NOTIFICATION");
        // Cancel matches by component, action and request code 0, so these must equal the values
        // used when the alarm was scheduled.
        PendingIntent pendingIntent = PendingIntent
                .getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pendingIntent);
    }


}
