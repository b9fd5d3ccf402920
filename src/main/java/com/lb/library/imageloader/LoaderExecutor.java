/*
 * Fixed-size thread pool that runs fetch tasks in the queue order chosen in LoaderConfig.
 */
package com.lb.library.imageloader;

import com.lb.library.imageloader.queue.LifoBlockingQueue;
import com.lb.library.imageloader.queue.QueueOrder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LoaderExecutor implements Executor {

    private final ThreadFactory threadFactory;

    private ThreadPoolExecutor executor;

    private BlockingQueue queue;

    public LoaderExecutor(int threadPoolSize, QueueOrder order) {
        threadFactory = new LoaderThreadFactory(this);
        queue = order == QueueOrder.FIFO ? new LinkedBlockingDeque<Runnable>() : new LifoBlockingQueue();
        // Core and maximum sizes are equal, so extra tasks wait in the queue rather than adding
        // threads; a LinkedBlockingDeque has no bound. With allowCoreThreadTimeOut, threads idle
        // for 10 seconds exit and are recreated on demand.
        executor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 10, TimeUnit.SECONDS, queue, threadFactory);
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable r) {
        executor.execute(r);
    }

}
