/*
 * Reads MediaManager.count into the manager's progress field and posts it as a what-2 message,
 * which ScanHandler turns into state 4 with that count.
 */
package app.sort.scan;

import android.os.Message;

import app.media.store.MediaManager;

class DelayedProgressPost implements Runnable {
    final ScanMusicManager manager;

    DelayedProgressPost(ScanMusicManager scanMusicManager) {
        this.manager = scanMusicManager;
    }

    @Override
    public void run() {
        this.manager.progress = MediaManager.count;
        ScanMusicManager manager = this.manager;
        // The count travels in arg1; arg2 is unused and set to 0.
        Message.obtain(manager.handler, 2, manager.progress, 0).sendToTarget();
    }
}
