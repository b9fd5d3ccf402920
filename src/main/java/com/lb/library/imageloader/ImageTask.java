/*
 * Pairs a view target with a request and delivers results to it, either directly on the calling
 * thread or by posting to the main thread. A static pending list of FetchTasks, guarded by the
 * ImageTask class lock, lets display cancel an outdated fetch for a view.
 */
package com.lb.library.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.support.library.Predicate;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ImageTask {

    /**
     * Holds FetchTask objects from submit until run finishes or cancelMatching drops them.
     */
    private static final List pending = new LinkedList();

    private ImageViewTarget target;
    private ImageRequest request;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageTask(ImageViewTarget target, ImageRequest requset) {
        this.target = target;
        this.request = requset;
    }

    public static void cancelMatching(Predicate matcher) {
        synchronized (ImageTask.class) {
            for (Iterator ii = ((LinkedList) pending).iterator(); ii.hasNext(); ) {
                FetchTask task = (FetchTask) ii.next();
                if (matcher.test(task)) {
                    // Cancelling before removal lets the task skip its load or its post when it
                    // runs.
                    task.cancel();
                    ii.remove();
                }
            }
        }
    }

    public static void submit(FetchTask task) {
        synchronized (ImageTask.class) {
            ((LinkedList) pending).add(task);
        }
    }

    public static void removeTask(FetchTask task) {
        synchronized (ImageTask.class) {
            ((LinkedList) pending).remove(task);
        }
    }

    public ImageRequest getRequest() {
        return request;
    }

    public void deliver(final Bitmap bitmap) {
        if (target != null)
            target.setImage(bitmap, request);
    }

    boolean isFor(ImageView view) {
        return target != null && target.imageView == view;
    }

    public void clearTarget() {
        if (target != null) {
            target.clear();
        }
    }

    public void onBitmapLoaded(final Bitmap bitmap) {
        // The listener is called even when the bitmap is null or the view now shows another
        // request.
        if (target != null)
            target.showBitmap(bitmap, request);
        if (request.listener != null) {
            request.listener.onLoaded(target, bitmap);
        }
    }

    public void postBitmap(final Bitmap bitmap) {
        mainHandler.post(new DeliverRunnable(this, bitmap));
    }
}
