/*
 * Runs one background load for an ImageTask on an executor thread and posts the result to the main
 * thread. cancel clears the view's tag and sets the shared flag that load checks. run checks the
 * flag before loading and again before posting, and always removes itself from the pending list.
 */
package com.lb.library.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.support.library.LatchFlag;

public class FetchTask implements Runnable {

    private ImageTask holder;
    private BitmapLoader loader;
    private LatchFlag controller;

    public FetchTask(BitmapLoader loader, ImageTask holder) {
        this.loader = loader;
        this.holder = holder;
        controller = new LatchFlag();
    }

    public void cancel() {
        holder.clearTarget();
        controller.setFlag();
    }

    public String getKey() {
        return holder.getRequest().toString();
    }

    boolean isFor(ImageView view) {
        return holder.isFor(view);
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        if (!controller.isFlag()) {
            bitmap = loader.load(holder.getRequest(), controller, false, true);
            if (!controller.isFlag()) {
                holder.postBitmap(bitmap);
            }
        }
        ImageTask.removeTask(this);
    }

}
