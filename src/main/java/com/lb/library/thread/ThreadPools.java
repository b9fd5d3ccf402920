/*
 * Hands out three shared pools, for IO, network and network images, each created on its first
 * request. Each pool has three fixed threads and an unbounded queue, so at most three tasks per
 * pool run at once and the rest wait in order.
 */
package com.lb.library.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {

    private static Executor ioExecutor;
    private static Executor netExecutor;
    private static Executor netImageExecutor;
    

    public static Executor getIoExecutor() {
        if (ioExecutor == null) {
            // Checked again under the class lock, so two first callers racing each other create
            // only one pool.
            synchronized (ThreadPools.class) {
                if (ioExecutor == null) {
                    // Threads are named l-io-0, l-io-1 and so on by NamedThreadFactory.
                    ioExecutor = new ThreadPoolExecutor(3, 3, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("l-io"));
                }
            }
        }
        return ioExecutor;
    }

    public static Executor getNetExecutor() {
        if (netExecutor == null) {
            synchronized (ThreadPools.class) {
                if (netExecutor == null) {
                    netExecutor = new ThreadPoolExecutor(3, 3, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("l-net"));
                }
            }
        }
        return netExecutor;
    }

    public static Executor getNetImageExecutor() {
        if (netImageExecutor == null) {
            synchronized (ThreadPools.class) {
                if (netImageExecutor == null) {
                    netImageExecutor = new ThreadPoolExecutor(3, 3, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("l-netImage"));
                }
            }
        }
        return netImageExecutor;
    }
}
