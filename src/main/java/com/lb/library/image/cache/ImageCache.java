/*
 * Caches decoded bitmaps at two levels: an in-memory LRU bounded by bytes and, optionally, a disk
 * cache. Callers check memory first, fall back to getFromDisk, and store with putToMemory and
 * putToDisk. The two levels are independent, and nothing here copies one into the other. Disk
 * failures are caught, logged and treated as misses.
 */
package com.lb.library.image.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.support.library.Logger;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * Two-level bitmap cache: an LRU in memory bounded by bytes, and, when a directory is given, a
 * DiskLruCache holding each bitmap as PNG under the MD5 of its key.
 */
public class ImageCache {

    private final LruCache<String, Bitmap> memoryCache;
    /**
     * Null when no directory or capacity was given, or when opening failed; every disk method then
     * does nothing.
     */
    private DiskLruCache diskCache;

    public ImageCache(int maxMemSize, long diskCapacity, String diskDir, int version) {
        memoryCache = new LruCache<String, Bitmap>(maxMemSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts each bitmap by its byte size, so maxMemSize is a byte budget. For
                // example, a 100 by 100 ARGB_8888 bitmap counts as 40000.
                return value.getByteCount();
            }
        };
        if (diskDir != null && diskCapacity > 0) {
            try {
                // Each entry holds one value, at index 0. version serves as the journal's app
                // version, so passing a new one wipes the old disk cache.
                diskCache = DiskLruCache.open(new File(diskDir), version, 1, diskCapacity);
            } catch (Exception e) {
                Logger.logException("ImageCache", e);
            }
        }
    }

    public Bitmap getFromMemory(String key) {
        return memoryCache.get(key);
    }

    public void putToMemory(String key, Bitmap bitmap) {
        memoryCache.put(key, bitmap);
    }

    public Bitmap getFromDisk(String key) {
        if (diskCache == null) {
            return null;
        }
        try {
            Snapshot snapshot = diskCache.get(diskKey(key));
            if (snapshot == null) {
                return null;
            }
            try {
                InputStream in = snapshot.getInputStream(0);
                return BitmapFactory.decodeStream(in);
            } finally {
                // The snapshot is closed after decoding, which releases its file streams.
                snapshot.close();
            }
        } catch (Exception e) {
            Logger.logException("ImageCache", e);
            return null;
        }
    }

    public void putToDisk(String key, Bitmap bitmap) {
        if (diskCache == null) {
            return;
        }
        try {
            Editor editor = diskCache.edit(diskKey(key));
            // null means another write to the same key is in progress, so this bitmap is skipped.
            if (editor == null) {
                return;
            }
            OutputStream out = editor.newOutputStream(0);
            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The stream is closed before commit so that all the bytes are written when the dirty
            // file is renamed.
            out.close();
            if (written) {
                editor.commit();
            } else {
                editor.abort();
            }
        } catch (Exception e) {
            Logger.logException("ImageCache", e);
        }
    }

    /**
     * Keys become file names, so each one is replaced by the hex MD5 of its text.
     */
    private static String diskKey(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // & 0xff keeps negative bytes positive, so -1 becomes ff. The result is always 32 hex
            // characters with no spaces, which the journal's parsing needs.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
