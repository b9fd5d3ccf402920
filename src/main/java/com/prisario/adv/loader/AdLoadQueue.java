/*
 * Spaces out agent loads on the main thread. enqueue adds an agent once and schedules message 0 on
 * LoadQueueHandler, which loads one agent per message and reschedules itself while agents remain.
 * The queue, interval and last load time are static state shared with that handler.
 */
package com.prisario.adv.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.prisario.adv.agent.BaseAdAgent;

import java.util.LinkedList;
import java.util.List;

public class AdLoadQueue {

    private static final Handler handler = new LoadQueueHandler(Looper.getMainLooper());

    static final List queue = new LinkedList();
    static int intervalMs = 500;
    static long lastLoadTime;
    
    public static void setInterval(int intervalMs) {
        AdLoadQueue.intervalMs = intervalMs;
    }
    
    /**
     * 加入加载队列，按间隔依次加载
     */
    public static void enqueue(BaseAdAgent agent) {

        if (!queue.contains(agent)) {
            queue.add(agent);
        }

        // At most one message is pending at a time, so repeated enqueues do not speed up loading.
        if (!handler.hasMessages(0) && !queue.isEmpty()) {
            // With an interval of 500 and a last load 200 ms ago, the delay is 300 ms. On the
            // first call lastLoadTime is 0, so the result is negative and is clamped to 0.
            long delta = intervalMs - (SystemClock.elapsedRealtime() - lastLoadTime);
            if (delta < 0) {
                delta = 0;
            }
            if (delta > intervalMs) {
                delta = intervalMs;
            }
            handler.sendEmptyMessageDelayed(0, delta);
        }
    }
    
    /**
     * Removes an agent still waiting in the queue and has no effect on one already passed to
     * loadNext.
     */
    public static void dequeue(BaseAdAgent agent) {
        AdLoadQueue.queue.remove(agent);
    }

}
