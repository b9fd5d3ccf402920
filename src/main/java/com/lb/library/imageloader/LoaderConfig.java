/*
 * Settings for ImageLoader.init, with defaults of disk cache off, five threads and FIFO queue
 * order; only the disk cache flag can be changed.
 */
package com.lb.library.imageloader;

import com.lb.library.imageloader.queue.QueueOrder;

public class LoaderConfig {
    private boolean diskCacheEnabled = false;

    private int threadCount = 5;
    private QueueOrder cachePolicy = QueueOrder.FIFO;

    public LoaderConfig setDiskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
        return this;
    }

    public QueueOrder getCachePolicy() {
        return cachePolicy;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public boolean isDiskCacheEnabled() {
        return diskCacheEnabled;
    }
}
