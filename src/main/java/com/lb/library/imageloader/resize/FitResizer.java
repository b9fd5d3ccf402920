/*
 * Computes a single shrink factor against the upright size and applies it, together with the
 * rotation, in one matrix pass.
 */
package com.lb.library.imageloader.resize;

import android.graphics.Bitmap;

import com.lb.library.imageloader.ImageRequest;

/**
 * Scales the bitmap down, keeping its ratio, until it fits inside reqWidth x reqHeight, and turns
 * it upright as DefaultResizer does.
 */
public class FitResizer implements BitmapResizer {

    @Override
    public Bitmap resize(Bitmap bitmap, ImageRequest request) {
        int degrees = request.getRequestSize() % 360;
        // At 90 or 270 degrees the sides swap, because the limit applies to the bitmap after it is
        // turned.
        int width = degrees % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight();
        int height = degrees % 180 == 0 ? bitmap.getHeight() : bitmap.getWidth();
        float scale = 1f;
        if (request.reqWidth > 0 && request.reqHeight > 0) {
            // Capped at 1, so small images are never enlarged. Example: a 400x300 bitmap rotated
            // 90 is 300 wide by 400 high. Against 150x100 the scale is min(1, 0.5, 0.25) = 0.25.
            scale = Math.min(1f, Math.min((float) request.reqWidth / width, (float) request.reqHeight / height));
        }
        return DefaultResizer.rotate(bitmap, degrees, scale);
    }
}
