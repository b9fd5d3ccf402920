/*
 * Base for the bitmap loaders: each subclass implements load for one kind of request key and
 * returns null when the hold flag is set or loading fails. configureOptions turns the bounds from
 * a first decode pass into the options for the real decode.
 */
package com.lb.library.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.support.library.LatchFlag;
import com.lb.library.imageloader.ImageRequest;

public abstract class BitmapLoader {
    /**
     * When false, loaders that check it skip printing the stack traces of caught failures.
     */
    public static boolean debugLogging = true;

    public abstract Bitmap load(Context context, ImageRequest imageRequest, LatchFlag hold);

    /**
     * Expects options already filled by an inJustDecodeBounds pass. The sample size is the largest
     * power of two not above the smaller of the two size ratios. For example, a 1000x800 image for
     * a 200x300 request gives ratios 5 and 2, so inSampleSize is 2. Ratios below 1 give
     * highestOneBit(0) = 0, which is raised to 1.
     */
    protected void configureOptions(BitmapFactory.Options options, ImageRequest request) {
        options.inSampleSize = 1;
        // -1 in either requested dimension means no downsampling. A requested size of 0 would make
        // the division throw, which the loaders' catch blocks turn into null.
        if (request.reqWidth != -1 && request.reqHeight != -1) {
            int width;
            int height;
            // a sideways rotation swaps the decoded width and height
            if (request.getRequestSize() % 180 == 0) {
                width = options.outWidth;
                height = options.outHeight;
            } else {
                width = options.outHeight;
                height = options.outWidth;
            }

            final int heightRatio = width / request.reqWidth;
            final int widthRatio = height / request.reqHeight;
            options.inSampleSize = Math.max(1, Integer.highestOneBit(Math.min(heightRatio, widthRatio)));
        }
        // Switches the options from bounds-only to a full decode, so callers can pass them
        // straight to the second decode.
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inDither = false;

        options.inPreferredConfig = request.config;
        options.inMutable = false;
    }
}
