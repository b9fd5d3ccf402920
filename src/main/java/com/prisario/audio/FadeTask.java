/*
 * Runs one fade job on an executor thread: prepare notice, settings, processing, freeing the
 * native handle, then resetting mHandle under LOCK so the processor accepts a new process call.
 */
package com.prisario.audio;

class FadeTask implements Runnable {
    final AudioFadeProcessor processor;
    final String in;
    final String out;

    FadeTask(AudioFadeProcessor processor, String in, String out) {
        this.processor = processor;
        this.in = in;
        this.out = out;
    }

    public void run() {
        processor.notifyPrepare();
        processor.loadParams(processor.mHandle);
        processor.process(processor.mHandle, in, out, processor.fadeIn, processor.fadeOut);
        processor.destory(processor.mHandle);
        synchronized(processor.LOCK) {
            processor.mHandle = 0;
        }
    }
}
