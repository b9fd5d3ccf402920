/*
 * Common interface for cancelling scheduled background work, given a context.
 */
package app.scheduler;

import android.content.Context;

public interface Canceller{
    void cancelJobs(Context context);
}
