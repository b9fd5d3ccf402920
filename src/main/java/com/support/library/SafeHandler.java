/*
 * Wraps another Handler: dispatch runs inside a try block that discards any Exception, and
 * handleMessage forwards each message to the wrapped handler.
 */
package com.support.library;

import android.os.Handler;
import android.os.Message;

class SafeHandler extends Handler {

    private Handler mTarget;

    public SafeHandler(Handler target) {
        mTarget = target;
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Exception exception) {

        }
    }

    @Override
    public void handleMessage(Message msg) {
        mTarget.handleMessage(msg);
    }
}
