/*
 * Mixes several audio files into one output, each with its own offset, duration and volume.
 * Sources wait in a list until start creates a native handle under lock and queues a MixTask,
 * which feeds them to the native side; while the handle is nonzero, start returns and cancel
 * reaches the native job.
 */
package com.prisario.audio;

import com.prisario.audio.executor.ExecutorPool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * @Description: 音频混合器
 */
public final class AudioMixer extends AudioProcessor {
    final Object lock = new Object();
    long handle;
    List sources = new ArrayList();

    public void start(String outpath) {
        synchronized(lock) {
            if(handle != 0L)
                return;
            long h = create(new WeakReference(this), PROCESSOR_TYPE_MIXER);
            if(0L == h)
                return;
            handle = h;
            Executor exec = ExecutorPool.getExecutor();
            exec.execute(new MixTask(this, outpath));
        }
    }

    public void addSource(String path, long offset, long duration, double volume) {
        sources.add(new MixSource(path, offset, duration, volume));
    }

    public void cancel() {
        synchronized(lock) {
            if(handle != 0L)
                cancel(handle);
        }
    }

    final native void addAudioSource2(long l, String s, long l1, long l2, double d);

    final native void process(long l, String s);
}
