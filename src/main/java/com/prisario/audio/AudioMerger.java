/*
 * Joins several audio files into one output file. addSource only records paths in a list; start
 * creates a native handle under lock and queues a MergeTask, which passes each recorded source to
 * the native side and clears the list.
 */
package com.prisario.audio;

import com.prisario.audio.executor.ExecutorPool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * @Description: 多个音频合并
 */
public final class AudioMerger extends AudioProcessor {
    final Object lock = new Object();
    long handle;
    List sources = new ArrayList();

    public void addSource(String path) {
        // Every merged source gets offset 0, duration -1 and volume 1.0; only the path varies.
        sources.add(new MergeSource(path, 0L, -1L, 1.0D));
    }

    public void start(String outpath) {
        synchronized(lock) {
            if(handle != 0L)
                return;
            long h = create(new WeakReference(this), PROCESSOR_TYPE_MERGER);
            if(0L == h)
                return;
            handle = h;
            Executor exec = ExecutorPool.getExecutor();
            exec.execute(new MergeTask(this, outpath));
        }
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
