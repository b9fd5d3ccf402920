/*
 * Fades one audio file in and out through a native handle. process creates the handle under LOCK
 * and queues a FadeTask on the shared executor, which does the native work and later resets
 * mHandle to zero.
 */
package com.prisario.audio;

import com.prisario.audio.executor.ExecutorPool;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

/**
 * @Description: 音频淡入淡出处理
 */
public final class AudioFadeProcessor extends AudioProcessor {
    final Object LOCK = new Object();
    long mHandle;
    double fadeIn = 5.0;
    double fadeOut = 7.0;

    public void cancel() {
        synchronized(LOCK) {
            if(0 != mHandle)
                cancel(mHandle);
        }
    }

    public void process(String in, String out) {
        synchronized(LOCK) {
            // A nonzero handle means a job is still running, so a second call is ignored rather
            // than queued.
            if(0 != mHandle)
                return;
            long h = create(new WeakReference<AudioProcessor>(this), PROCESSOR_TYPE_FADE);
            if(0 == h)
                return;
            mHandle = h;
            Executor exec = ExecutorPool.getExecutor();
            exec.execute(new FadeTask(this, in, out));
        }
    }

    public void setFadeIn(double sec) {
        this.fadeIn = sec;
    }

    public void setFadeOut(double sec) {
        this.fadeOut = sec;
    }

    final native void process(long handle, String in, String out, double fadeIn, double fadeOut);
}
