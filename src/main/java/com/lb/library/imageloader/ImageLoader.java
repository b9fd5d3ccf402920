/*
 * Shows an image in an ImageView: a memory-cache hit is set at once; otherwise a placeholder is
 * shown and a FetchTask is queued. init must run before display, because display uses the loader
 * that init creates. getInstance returns the one shared instance.
 */
package com.lb.library.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.concurrent.Executor;

public class ImageLoader {

    private static ImageLoader instance;

    private BitmapLoader loader;
    private Executor displayExecutor;

    private ImageLoader() {
    }

    public void init(Context context, LoaderConfig config) {
        if (config == null) {
            config = new LoaderConfig();
        }
        loader = new BitmapLoader(context, config);
        displayExecutor = new LoaderExecutor(config.getThreadCount(), config.getCachePolicy());
        com.lb.library.bitmap.BitmapLoader.debugLogging = false;
    }

    public void display(ImageView view, ImageRequest request) {
        ImageViewTarget target = new ImageViewTarget(view);
        Object tag = target.getRequestTag();

        if (tag != null) {
            // With the same key as the current tag, nothing is redone. With a different key,
            // this view's pending fetch for the old tag is cancelled. When memoryCache is false,
            // neither happens.
            if (request.memoryCache) {
                if (!request.toString().equals(tag.toString())) {
                    ImageTask.cancelMatching(new TagMatcher(tag, view));
                } else {
                    return;
                }
            }
        }
        ImageTask task = new ImageTask(target, request);

        // A memory-only probe on the calling thread; no decoding happens here.
        Bitmap bitmap = loader.load(request, null, true, false);

        if (bitmap != null && !bitmap.isRecycled()) {
            task.deliver(bitmap);
        } else {
            // Delivering null stamps the view's tag with this request's key and shows the
            // placeholder, so the fetched result later passes showBitmap's tag check.
            task.deliver(null);
            FetchTask ft = new FetchTask(loader, task);
            Executor executor = request.executor;
            if (executor == null) {
                executor = displayExecutor;
            }
            // The task is registered in the pending list before it is executed, so cancelMatching
            // can find it and run's removeTask has an entry to remove.
            ImageTask.submit(ft);
            executor.execute(ft);
        }

    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

}
