/*
 * Carries one native event to the main thread: postEventFromNative posts it on the processor's
 * Handler, and run passes the stored values to notify there.
 */
package com.prisario.audio;

final class NotifyTask implements Runnable {
    final AudioProcessor processor;
    final int what;
    final int arg1;
    final int arg2;
    final String message;

    NotifyTask(AudioProcessor processor, int what, int arg1, int arg2, String message) {
        this.processor = processor;
        this.what = what;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.message = message;
    }

    public void run() {
        processor.notify(what, arg1, arg2, message);
    }
}
