/*
 * Turns scan-thread messages into ScanMusicManager state changes, running on the looper of the
 * thread that builds the manager. Message 0 carries a path and becomes state 1. Message 1
 * schedules a DelayedProgressPost one second later. Message 2 carries a count and becomes state 4.
 */
package app.sort.scan;

import android.os.Handler;
import android.os.Message;

import com.support.library.Logger;

class ScanHandler extends Handler {
    final ScanMusicManager manager;

    ScanHandler(ScanMusicManager scanMusicManager) {
        this.manager = scanMusicManager;
    }

    @Override
    public void handleMessage(Message msg) {
        ScanMusicManager manager;
        int state;
        Object obj;
        switch (msg.what) {
            case 0:
                manager = this.manager;
                state = 1;
                obj = msg.obj;
                Logger.logInfo("mProgressView", "---------更新路径");
                break;
            case 1:
                Handler handler = this.manager.handler;
                // No state change happens here; state 4 follows only after the one-second delay,
                // when the count is read.
                handler.postDelayed(new DelayedProgressPost(this.manager), 1000);
                return;
            case 2:
                manager = this.manager;
                state = 4;
                // arg1 is boxed to an Integer, so listeners receive the count as an object.
                obj = msg.arg1;
                break;
            default:
                // Unknown codes are dropped without notifying anyone.
                return;
        }
        manager.setState(state, obj);
    }
}
