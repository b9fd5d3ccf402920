/*
 * Cancels the JobScheduler job with the fixed id 963852; TargetApi marks this as code for API 21,
 * where JobScheduler first exists.
 */
package app.scheduler;

import android.annotation.TargetApi;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Build;

public class JobCanceller implements Canceller{
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void cancelJobs(Context context) {
        JobScheduler scheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        scheduler.cancel(963852);
    }

}
