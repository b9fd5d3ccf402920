/*
 * Watches the activity count reported through ActivityCountListener and asks AppWallManager to
 * check for updates whenever the count rises from zero to one.
 */
package com.prisario.appwall.util;

import android.util.Log;

import com.prisario.appwall.AppWallManager;
import com.support.library.ActivityCountListener;
import com.support.library.Logger;

/**
 * 应用前后台切换监听
 */
public class AppWallStateListener implements ActivityCountListener {

    /**
     * Starts at 0, so the very first report of 1 also triggers a check; a jump straight from 0 to
     * 2 does not.
     */
    private int lastState;

    @Override
    public void onCountChanged(int count) {

        if (lastState == 0 && count == 1) {
            if (Logger.debugEnabled) {
                Log.i("AppWallActivityListener", "checkUpdate");
            }
            AppWallManager.getInstance().checkUpdate();
        }

        lastState = count;
    }

}
