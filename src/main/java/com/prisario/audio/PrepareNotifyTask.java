/*
 * Posted by notifyPrepare to the main thread, where it calls onPrepare on each listener registered
 * when it runs, not when it was posted.
 */
package com.prisario.audio;

import java.util.Iterator;

class PrepareNotifyTask implements Runnable {
    final AudioProcessor processor;

    PrepareNotifyTask(AudioProcessor processor) {
        this.processor = processor;
    }

    public void run() {
        AudioStateListener listener;
        for(Iterator iterator = processor.mOnStateListeners.iterator(); iterator.hasNext(); listener.onPrepare(processor))
            listener = (AudioStateListener)iterator.next();
    }
}
