/*
 * Carries a fetched bitmap to the main thread, where ImageTask.postBitmap posts it so that
 * onBitmapLoaded receives the result.
 */
package com.lb.library.imageloader;

import android.graphics.Bitmap;

class DeliverRunnable implements Runnable {

    final ImageTask holder;
    final Bitmap bitmap;

    DeliverRunnable(ImageTask holder, Bitmap bitmap) {
        this.holder = holder;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        holder.onBitmapLoaded(bitmap);
    }
}
