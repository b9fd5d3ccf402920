/*
 * Turns the bitmap upright and nothing more, through the rotate helper that the crop and fit
 * resizers also call.
 */
package com.lb.library.imageloader.resize;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.lb.library.imageloader.ImageRequest;

/**
 * Keeps the decoded size and only turns the bitmap upright by the request's rotation in degrees
 * (getRequestSize, which holds the EXIF rotation read by the file loader).
 */
public class DefaultResizer implements BitmapResizer {

    @Override
    public Bitmap resize(Bitmap bitmap, ImageRequest request) {
        return rotate(bitmap, request.getRequestSize() % 360, 1f);
    }

    /**
     * Returns the same instance when there is nothing to do. Otherwise the scale is applied before
     * the rotation, and a new filtered bitmap is built from the whole source.
     */
    static Bitmap rotate(Bitmap bitmap, int degrees, float scale) {
        if (degrees == 0 && scale == 1f) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
