/*
 * Makes a thread pool run its most recently queued task first, because executors queue tasks with
 * offer and take them from the head.
 */
package com.lb.library.imageloader.queue;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Deque whose offer puts the task at the head, so the thread pool takes the newest task first.
 */
public class LifoBlockingQueue extends LinkedBlockingDeque<Runnable> {

    @Override
    public boolean offer(Runnable r) {
        return super.offerFirst(r);
    }
}
