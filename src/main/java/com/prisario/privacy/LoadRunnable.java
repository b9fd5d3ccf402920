/*
 * Runs on the loader's worker thread: reads the text, which may block on the network, then posts
 * it through the handler.
 */
package com.prisario.privacy;

import android.content.Context;
import android.os.Handler;

/**
 * Reads the policy text off the main thread, then posts it to the target.
 */
class LoadRunnable implements Runnable {
    private final Context context;
    private final PolicyParams params;
    private final PrivacyPolicyLoader.TextTarget target;
    private final Handler handler;

    LoadRunnable(Context context, PolicyParams params, PrivacyPolicyLoader.TextTarget target, Handler handler) {
        this.context = context;
        this.params = params;
        this.target = target;
        this.handler = handler;
    }

    @Override
    public void run() {
        final String text = PrivacyPolicyLoader.read(context, params);
        // load passes a main-looper handler, so setText runs on the thread where views may be
        // touched.
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.setText(text);
            }
        });
    }
}
