/*
 * Runs a ScanMusicThread over storage and passes its progress to registered listeners. The thread
 * posts to the shared handler, which calls setState on the handler's thread; setState records the
 * code and tells every listener. Codes seen here are 0 for stopped, 1 for a path update and 4 for
 * a count after completion. isScanning treats any code other than 0 or 4 as running, and stopScan
 * both resets the state and cancels the thread.
 */
package app.sort.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.support.library.Logger;

import app.media.store.AudioRepository;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"HandlerLeak"})
public class ScanMusicManager {

    private int state;

    private Context context;
    private ScanMusicThread scanThread;
    private final List listeners = new ArrayList();

    Handler handler = new ScanHandler(this);

    // Set by DelayedProgressPost just before it posts the count.
    int progress;

    public ScanMusicManager(Context context) {
        this.context = context;
    }

    // Null entries in the listener list are skipped.
    final void setState(int i, Object obj) {
        this.state = i;
        for (ScanListener scanListener : (List<ScanListener>) this.listeners) {
            if (scanListener != null) {
                scanListener.onStateChanged(this.state, obj);
            }
        }
    }

    public void addListener(ScanListener scanListener) {
        // Duplicate registrations are ignored, so each listener hears each change once.
        if (!this.listeners.contains(scanListener)) {
            this.listeners.add(scanListener);
        }
    }

    public int getState() {
        return state;
    }

    public void removeListener(ScanListener scanListener) {
        this.listeners.remove(scanListener);
    }

    public void startScan() {
        // The initial state 0 counts as idle, so the first call starts a thread.
        if (!isScanning()) {
            Logger.logInfo("jdoe-ScanMusicManager", "start service ！");
            scanThread = new ScanMusicThread(context, handler);
            scanThread.start();
            // An AudioRepository that is already loaded reloads at once, while the new thread is
            // still running.
            if (AudioRepository.getInstance().loaded) {
                AudioRepository.getInstance().reload();
            }
        }
    }

    public void stopScan() {
        // Listeners hear state 0 before the thread is cancelled.
        setState(0, null);
        if (scanThread != null) {
            scanThread.cancel();
            scanThread = null;
        }
    }

    // Nothing pauses the scan while the remind dialog is up, so a running scan simply goes on.
    public void resume() {
    }

    public boolean isScanning() {
        // For example, state 1 after a path update returns true, and state 4 once the count
        // arrives returns false.
        return (state == 0 || state == 4) ? false : true;
    }
}
