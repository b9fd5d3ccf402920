/*
 * Loads a bitmap for an ImageRequest by trying a memory cache, then a disk cache, then a decoder
 * picked by rotation and scheme. Decoded results are resized and stored back into both caches. The
 * constructor sizes the caches from the device's memory class and storage size. display calls load
 * for a memory-only lookup, and FetchTask calls it for the full path with a cancel flag. Decoders
 * and resizers sit in static tables shared by every instance.
 */
package com.lb.library.imageloader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.SparseArray;

import com.support.library.FileUtil;
import com.support.library.LatchFlag;
import com.support.library.Logger;
import com.lb.library.image.cache.ImageCache;
import com.lb.library.bitmap.AlbumArtLoader;
import com.lb.library.bitmap.AppIconLoader;
import com.lb.library.bitmap.AssetLoader;
import com.lb.library.bitmap.ContentUriLoader;
import com.lb.library.bitmap.FileLoader;
import com.lb.library.bitmap.NetworkLoader;
import com.lb.library.bitmap.ResourceLoader;
import com.lb.library.bitmap.VideoFrameLoader;
import com.lb.library.imageloader.resize.BitmapResizer;
import com.lb.library.imageloader.resize.CropResizer;
import com.lb.library.imageloader.resize.DefaultResizer;
import com.lb.library.imageloader.resize.FitResizer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BitmapLoader {

    /**
     * Keyed by buildKey(rotation, scheme): rotation 2 with scheme "file" gives "2-file" and
     * selects VideoFrameLoader, while "0-file" selects FileLoader.
     */
    private static final Map decoders = new HashMap<>();
    /**
     * Keyed by resizer kind: 1 is fit, 2 is crop and 3 is default.
     */
    private static final SparseArray resizers = new SparseArray<>();
    private ImageCache cache;
    private Context context;
    static {
        decoders.put(buildKey(0, "file"), new FileLoader());
        decoders.put(buildKey(0, "assets"), new AssetLoader());
        decoders.put(buildKey(2, "file"), new VideoFrameLoader());
        decoders.put(buildKey(1, "file"), new AlbumArtLoader());
        decoders.put(buildKey(0, "net"), new NetworkLoader());
        decoders.put(buildKey(0, "drawable"), new ResourceLoader());
        decoders.put(buildKey(3, "file"), new AppIconLoader());
        decoders.put(buildKey(0, "content"), new ContentUriLoader());

        resizers.put(1, new FitResizer());
        resizers.put(2, new CropResizer());
        resizers.put(3, new DefaultResizer());
    }

    public BitmapLoader(Context context, LoaderConfig config) {
        this.context = context;
        String dir = null;
        long capacity = 0;
        // A null config fails at once with a NullPointerException.
        if (config == null)
            throw null;

        // The memory cache gets a sixteenth of the app's heap class, which is floored at 2 MiB
        // before dividing; a memory class of 256 gives 268435456 / 16 = 16 MiB.
        int maxMemSize = Math.max(2 * 1024 * 1024, 1024 * 1024 * ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass());
        maxMemSize = maxMemSize / 16;
        if (config.isDiskCacheEnabled()) {
            // Disk capacity is a sixty-fourth of external storage, and at least 100 MiB. With the
            // disk cache off, dir stays null and capacity stays 0.
            capacity = Math.max(100 * 1024 * 1024, FileUtil.getStorageSpace(Environment.getExternalStorageDirectory().getAbsolutePath()).totalBytes / 64);
            dir = getDiskCacheDir(context);
        }
        int version = 0;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            // If the package lookup fails, version 1 is passed to the cache instead.
            version = 1;
        }
        cache = new ImageCache(maxMemSize, capacity, dir, version);
    }

    public Bitmap load(ImageRequest ir, LatchFlag controller, boolean useCache, boolean isFetching) {
        Bitmap bitmap = null;
        LatchFlag flag = null;
        String key = ir.toString();
        bitmap = cache.getFromMemory(key);
        // When useCache is true, only memory is probed: the disk cache and decoders are skipped,
        // and a miss returns null.
        if (useCache) {
            return bitmap;
        }

        if (bitmap == null) {
            bitmap = cache.getFromDisk(key);
        }

        if (bitmap == null) {
            // Without a caller's controller, a fresh flag is used, so this load cannot be
            // cancelled.
            if (controller == null) {
                flag = new LatchFlag();
            } else {
                flag = controller;
            }
            // At most three attempts are made. Every path breaks after one attempt except an
            // OutOfMemoryError during a background fetch, which collects garbage, waits a second
            // and retries. Only OutOfMemoryError is caught here, so other throwables from a
            // decoder reach the caller.
            for (int i = 0; i < 3; i++) {
                try {
                    // A request's own decoder bypasses the table and also skips the resizing step.
                    if (ir.decoder != null) {
                        bitmap = ir.decoder.load(context, ir, flag);
                    } else {
                        bitmap = null;
                        com.lb.library.bitmap.BitmapLoader decoder = (com.lb.library.bitmap.BitmapLoader) decoders.get(buildKey(ir.rotation, ir.scheme));
                        if (decoder != null) {
                            bitmap = decoder.load(context, ir, flag);
                        }
                        // A cancelled load discards whatever bitmap was decoded.
                        if (flag.isFlag() || bitmap == null) {
                            bitmap = null;
                        } else {
                            try {
                                BitmapResizer resizer = ir.resizer;
                                if (resizer == null) {
                                    // Without a resizer on the request, kind 3 (default) is used,
                                    // or kind 1 (fit) when noMemoryCache is set.
                                    int size = 3;
                                    if (ir.noMemoryCache) {
                                        size = 1;
                                    }
                                    resizer = getResizer(size);
                                }
                                bitmap = resizer.resize(bitmap, ir);
                            } catch (Exception e) {
                                bitmap = null;
                                Logger.logException("LoadHelper", e);
                            }
                        }
                    }
                    break;
                } catch (OutOfMemoryError e) {
                    bitmap = null;
                    Logger.logException("LoadHelper", e);
                    // only a background fetch waits and retries after running out of memory
                    try {
                        if (isFetching) {
                            System.gc();
                            Thread.sleep(1000);
                        } else {
                            break;
                        }
                    } catch (InterruptedException e1) {
                        Logger.logException("LoadHelper", e1);
                        break;
                    }
                }
            }

            // A cancelled fetch returns without writing either cache. Otherwise a non-null result
            // is written to disk here and to memory below.
            if (controller == null || !controller.isFlag()) {
                if (bitmap != null)
                    cache.putToDisk(key, bitmap);
            } else {
                return bitmap;
            }
        }
        if (bitmap != null) {
            cache.putToMemory(key, bitmap);
        }
        return bitmap;
    }

    /**
     * Returns the resizer for kind 1, 2 or 3, and null for any other value.
     */
    public static BitmapResizer getResizer(int rotation) {
        synchronized (resizers) {
            return (BitmapResizer) resizers.get(rotation);
        }
    }

    private static String buildKey(int rotation, String scheme) {
        return String.format("%s-%s", rotation, scheme);
    }

    /**
     * Falls back to Android/data/<package>/cache under external storage when the external cache
     * dir is null or missing; the returned path always ends in "/image_cache/".
     */
    public static String getDiskCacheDir(Context context) {
        File file = context.getExternalCacheDir();
        if (file == null || !file.exists()) {
            String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            String dirs = "/Android/data/" + context.getPackageName() + "/cache";
            file = new File(rootPath + dirs);
        }

        return file.getAbsolutePath() + "/image_cache/";
    }

}
