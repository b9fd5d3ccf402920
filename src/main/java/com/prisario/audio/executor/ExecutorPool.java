/*
 * Holds two shared thread pools, each built on first request inside a lock on ExecutorPool.class.
 * getExecutor, which the processors use, has one core thread and an unbounded LinkedBlockingQueue,
 * so their jobs run one after another in submission order. getSingleExecutor keeps one thread fed
 * from a DedupQueue.
 */
package com.prisario.audio.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorPool {

    private static Executor executor;
    private static Executor singleExecutor;

    public static Executor getExecutor() {
        if (executor == null) {
            synchronized (ExecutorPool.class) {
                if (executor == null)
                    executor = new ThreadPoolExecutor(1, 2, 1, TimeUnit.MINUTES,
                            new LinkedBlockingQueue<Runnable>());
            }
        }
        return executor;
    }

    public static Executor getSingleExecutor() {
        if (singleExecutor == null) {
            synchronized (ExecutorPool.class) {
                if (singleExecutor == null)
                    singleExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MINUTES,
                            new DedupQueue());
            }
        }
        return singleExecutor;
    }

}
