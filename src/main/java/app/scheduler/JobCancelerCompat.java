/*
 * Cancels the JobScheduler job with the fixed id 963852, the same as JobCanceller; JobScheduler
 * exists from API 21.
 */
package app.scheduler;

import android.annotation.TargetApi;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Build;

public class JobCancelerCompat implements Canceller{
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void cancelJobs(Context context) {
        JobScheduler scheduler = (JobScheduler) context
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.cancel(963852);
    }

}
