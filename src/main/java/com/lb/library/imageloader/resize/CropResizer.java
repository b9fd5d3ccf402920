/*
 * Turns the bitmap upright first, then cuts out the centre region whose ratio matches the request
 * and scales that region to exactly reqWidth x reqHeight. A request without a positive width and
 * height gets only the rotation.
 */
package com.lb.library.imageloader.resize;

import android.graphics.Bitmap;

import com.lb.library.imageloader.ImageRequest;

/**
 * Turns the bitmap upright, then scales it to cover reqWidth x reqHeight and cuts out the centre.
 */
public class CropResizer implements BitmapResizer {

    @Override
    public Bitmap resize(Bitmap bitmap, ImageRequest request) {
        // Rotation comes first so the crop works on the upright width and height. Taking the value
        // mod 360 keeps the angle below a full turn.
        bitmap = DefaultResizer.rotate(bitmap, request.getRequestSize() % 360, 1f);
        if (request.reqWidth <= 0 || request.reqHeight <= 0) {
            return bitmap;
        }
        // The larger ratio makes the scaled image cover both sides. Example: 400x300 to 100x100
        // gives scale max(0.25, 0.333) = 0.333. The crop is then 300x300, starting at x 50 and y
        // 0, and is scaled to 100x100.
        float scale = Math.max((float) request.reqWidth / bitmap.getWidth(), (float) request.reqHeight / bitmap.getHeight());
        int cropWidth = Math.min(bitmap.getWidth(), Math.round(request.reqWidth / scale));
        int cropHeight = Math.min(bitmap.getHeight(), Math.round(request.reqHeight / scale));
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - cropWidth) / 2,
                (bitmap.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        return Bitmap.createScaledBitmap(cropped, request.reqWidth, request.reqHeight, true);
    }
}
