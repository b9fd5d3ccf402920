/*
 * Runs one mix job on an executor thread: settings, every source, process, destory, and then a
 * zero handle under lock.
 */
package com.prisario.audio;

import java.util.Iterator;

class MixTask implements Runnable {
    final AudioMixer mixer;
    final String outpath;

    MixTask(AudioMixer mixer, String outpath) {
        this.mixer = mixer;
        this.outpath = outpath;
    }

    public void run() {
        mixer.notifyPrepare();
        mixer.loadParams(mixer.handle);
        MixSource source;
        for(Iterator iterator = mixer.sources.iterator(); iterator.hasNext(); mixer.addAudioSource2(mixer.handle, source.path, source.offset, source.duration, source.volume))
            source = (MixSource)iterator.next();

        // Clearing the list means a later start mixes only sources added after this point.
        mixer.sources.clear();
        mixer.process(mixer.handle, outpath);
        mixer.destory(mixer.handle);
        synchronized(mixer.lock) {
            mixer.handle = 0L;
        }
    }
}
