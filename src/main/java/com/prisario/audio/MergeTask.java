/*
 * Runs one merge job on an executor thread; the handle returns to zero under lock only after
 * destory, letting start run again.
 */
package com.prisario.audio;

import java.util.Iterator;

class MergeTask implements Runnable {
    final AudioMerger merger;
    final String outpath;

    MergeTask(AudioMerger merger, String outpath) {
        this.merger = merger;
        this.outpath = outpath;
    }

    public void run() {
        merger.notifyPrepare();
        merger.loadParams(merger.handle);
        MergeSource source;
        // The native call sits in the loop's update clause, so it runs after each source is read.
        for(Iterator iterator = merger.sources.iterator(); iterator.hasNext(); merger.addAudioSource2(merger.handle, source.path, source.offset, source.duration, source.volume))
            source = (MergeSource)iterator.next();

        merger.sources.clear();
        merger.process(merger.handle, outpath);
        merger.destory(merger.handle);
        synchronized(merger.lock) {
            merger.handle = 0L;
        }
    }
}
