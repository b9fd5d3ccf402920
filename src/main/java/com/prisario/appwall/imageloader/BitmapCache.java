/*
 * Holds decoded bitmaps in a process-wide map from URL to a soft reference, which the garbage
 * collector may clear under memory pressure; DiskLoadTask fills it after each successful decode.
 */
package com.prisario.appwall.imageloader;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class BitmapCache {
    private static final Map<String, SoftReference<Bitmap>> cache = new HashMap<>();

    public static Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
        SoftReference<Bitmap> ref = cache.get(url);
        if (ref != null) {
            bitmap = ref.get();
            // A cleared or recycled entry is removed, so the caller sees a miss and gets null.
            if (bitmap == null || bitmap.isRecycled()) {
                cache.remove(url);
                bitmap = null;
            }
        }
        return bitmap;
    }

    public static void putBitmap(String url, Bitmap bitmap) {
        synchronized (BitmapCache.class) {
            cache.put(url, new SoftReference<>(bitmap));
        }
    }
}
