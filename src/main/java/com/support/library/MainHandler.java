/*
 * Lazy singleton Handler bound to the main looper. Runnables posted to it run on the UI thread,
 * whichever thread posts them.
 */
package com.support.library;

import android.os.Handler;
import android.os.Looper;

/**
 * The one handler of the main looper, for work posted from other threads.
 */
public class MainHandler extends Handler {

    private static MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * Synchronized, so two threads calling it first at the same moment cannot create two
     * instances.
     */
    public static synchronized MainHandler getInstance() {
        if (instance == null) {
            instance = new MainHandler();
        }
        return instance;
    }
}
