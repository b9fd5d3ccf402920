/*
 * Drains AdLoadQueue on the looper it is given. Each message 0 takes the head agent, stamps
 * lastLoadTime and calls its loadNext. It then schedules the next message one interval later while
 * agents remain.
 */
package com.prisario.adv.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.prisario.adv.agent.BaseAdAgent;
import com.support.library.Logger;

final class LoadQueueHandler extends Handler {
    LoadQueueHandler(Looper looper) {
        super(looper);
    }
    
    @Override
    public void handleMessage(Message msg) {
        if (!AdLoadQueue.queue.isEmpty()) {
            // The time is stamped before loadNext, so enqueue measures the spacing from the start
            // of this load.
            AdLoadQueue.lastLoadTime = SystemClock.elapsedRealtime();
            BaseAdAgent agent = (BaseAdAgent) AdLoadQueue.queue.remove(0);
            if (Logger.debugEnabled) {
                Log.v("AdmobLoadQueue", "loadAdByOrder:" + agent.toString());
            }
            
            agent.loadNext();
        }
        
        // The hasMessages check avoids a second pending message when enqueue has already scheduled
        // one.
        if (!hasMessages(0) && !AdLoadQueue.queue.isEmpty()) {
            sendEmptyMessageDelayed(0, (long) AdLoadQueue.intervalMs);
        }
    }
    
}
