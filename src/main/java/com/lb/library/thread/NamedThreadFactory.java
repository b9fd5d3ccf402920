/*
 * Names each new thread with its prefix and a count from zero, so the prefix "l-io" yields
 * "l-io-0", "l-io-1" and so on.
 */
package com.lb.library.thread;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {

    private String prefix;
    private int index;

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, prefix + "-" + (index++));
    }

}
