/*
 * Posts runnables to the main thread so that a newer post with the same string token replaces one
 * still waiting. Each token maps to an int message code that is kept until its message runs. All
 * null-token posts share code -2, so they replace each other too.
 */
package com.lb.library.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

public class TokenHandler extends Handler {

    private static final TokenHandler instance = new TokenHandler();
    private static final SparseArray<String> tokens = new SparseArray<String>();


    private static int nextKey;

    public static void post(String token, Runnable r, long delayMillis) {
        int key;
        if (token == null) {
            key = -2;
        } else {
            int index = -1;
            for (int i = 0; i < tokens.size(); i++) {
                if (token.equals(tokens.valueAt(i))) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                key = nextKey++;
                tokens.put(key, token);
            } else {
                key = tokens.keyAt(index);
            }
        }
        // Posting "a" twice within the delay removes the first message, so only the second
        // runnable runs.
        instance.removeMessages(key);
        instance.sendMessageDelayed(instance.obtainMessage(key, r), delayMillis);
    }

    private TokenHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null && msg.obj instanceof Runnable) {
            ((Runnable) msg.obj).run();
        }

        // Frees the token's code, so the token's next post gets a fresh one.
        tokens.remove(msg.what);
    }

}
