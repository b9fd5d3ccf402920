/*
 * Loads the audiobase library at most once; getAndSet lets only the first caller through.
 */
package com.prisario.audio;

import java.util.concurrent.atomic.AtomicBoolean;

public final class NativeLoader {
    private static AtomicBoolean loaded = new AtomicBoolean(false);

    static void ensureLoaded() {
        if(!loaded.getAndSet(true))
            System.loadLibrary("audiobase");
    }
}
