/*
 * Names pool threads ExecutorManager:1, ExecutorManager:2 and so on; the atomic counter gives
 * concurrent calls distinct numbers.
 */
package com.lb.library.imageloader;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class LoaderThreadFactory implements ThreadFactory {

    private final AtomicInteger counter = new AtomicInteger(1);

    LoaderThreadFactory(LoaderExecutor executor) {
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "ExecutorManager:" + counter.getAndIncrement());
    }
}
