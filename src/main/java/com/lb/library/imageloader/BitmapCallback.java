/*
 * Callback that receives the finished bitmap, or null, for an image target.
 */
package com.lb.library.imageloader;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onLoaded(ImageViewTarget imageTarget, Bitmap bmp);
}
