/*
 * Decodes one image file off the main thread and hands the result to every callback registered for
 * that URL and path. run decodes through DiskLoader.decodeBitmap, posts notifyLoaded or
 * notifyFailed to the main handler, and then removes itself from DiskLoader's task list.
 */
package com.prisario.appwall.imageloader;

import android.graphics.Bitmap;

import com.support.library.MainHandler;

import java.util.ArrayList;
import java.util.List;

class DiskLoadTask implements Runnable {
    final String url;
    final String filePath;
    private final List<LoadCallback> callbacks;

    public DiskLoadTask(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
        this.callbacks = new ArrayList<>();
    }

    /**
     * Callbacks are copied and cleared under the lock and then called outside it, so a callback
     * added concurrently cannot break the loop, and each registered callback is notified at most
     * once by this task.
     */
    final void notifyFailed() {
        List<LoadCallback> cache;
        synchronized (callbacks) {
            cache = new ArrayList<>(this.callbacks);
            callbacks.clear();
        }
        for (LoadCallback callback : cache) {
            callback.onFailed(url);
        }
    }

    private void notifyLoaded(Bitmap bitmap) {
        List<LoadCallback> cache;
        synchronized (callbacks) {
            cache = new ArrayList<>(this.callbacks);
            callbacks.clear();
        }
        for (LoadCallback callback : cache) {
            callback.onLoaded(url, bitmap);
        }
        // The bitmap is cached after the callbacks run, so BitmapCache.getBitmap can return it on
        // later requests for this URL.
        BitmapCache.putBitmap(url, bitmap);
    }

    public void addCallback(LoadCallback callback) {
        synchronized (callbacks) {
            this.callbacks.add(callback);
        }
    }

    public void addCallbacks(List<LoadCallback> callbacks) {
        synchronized (this.callbacks) {
            this.callbacks.addAll(callbacks);
        }
    }

    @Override
    public void run() {
        final Bitmap bitmap = DiskLoader.decodeBitmap(url, filePath);
        if (bitmap != null) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyLoaded(bitmap);
                }
            });
        } else {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyFailed();
                }
            });
        }
        DiskLoader.removeTask(this);
    }
}
