/*
 * Holds everything one image load needs: the source key and scheme, the target size and bitmap
 * config, the decoder and resizer choices, placeholder resources and callbacks. toString builds
 * the string used as both the cache key and the ImageView tag.
 */
package com.lb.library.imageloader;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;

import com.lb.library.bitmap.BitmapLoader;
import com.lb.library.imageloader.resize.BitmapResizer;

import java.util.concurrent.Executor;

public class ImageRequest {
    public String key;
    public String scheme = "file";
    public int width;
    public int height;
    public int reqWidth = 128;
    public int reqHeight = 128;
    public boolean keepRatio = true;
    public Bitmap.Config config = Bitmap.Config.RGB_565;
    /**
     * Also selects the decoder variant for the "file" scheme in BitmapLoader's table.
     */
    public int rotation = 0;
    public BitmapLoader decoder; // 自定义数据加载
    public BitmapResizer resizer;
    public boolean noMemoryCache = false;
    public boolean showPlaceholder = true;

    public boolean memoryCache = true;
    public ColorFilter colorFilter;
    public BitmapCallback listener;
    public Executor executor;
    public int placeholderResId;
    public int failResId;

    public int getRequestSize() {
        // With keepRatio, width 100 and height 50 give 150; without it, only the width, 100, is
        // returned.
        return !keepRatio ? width : width + height;
    }

    @Override
    public String toString() {
        // The key joins its parts with separators, so different values produce different keys.
        // height is left out: a file load overwrites it with the EXIF rotation.
        return "" + reqWidth + "|" + reqHeight + "|" + config.name() + "|" + width + "|" + noMemoryCache
                + "|" + keepRatio + "|" + rotation + "|" + (decoder != null ? decoder.getClass()
                .getSimpleName() : "") + "|" + (resizer != null ? resizer.getClass().getName() : "") + "|" + key;
    }
}
