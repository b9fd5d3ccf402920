/*
 * One method that maps a decoded bitmap and its request to the bitmap that is displayed.
 */
package com.lb.library.imageloader.resize;

import android.graphics.Bitmap;

import com.lb.library.imageloader.ImageRequest;

/**
 * Turns a decoded bitmap into the one the request shows.
 */
public interface BitmapResizer {
    Bitmap resize(Bitmap bitmap, ImageRequest request);
}
