/*
 * Schedules decoding of downloaded image files on the IO executor and merges requests for the same
 * URL and path into one DiskLoadTask, kept in the tasks list until it finishes. load adds a single
 * callback, while loadWithCallbacks takes the whole list gathered by a finished DownloadTask.
 * decodeBitmap does the decode itself and is called from the task's worker thread.
 */
package com.prisario.appwall.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.support.library.Logger;
import com.lb.library.thread.ThreadPools;

import lib.util.common.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class DiskLoader {

    private static final Executor executor = ThreadPools.getIoExecutor();
    /**
     * In-flight decode tasks, guarded by synchronizing on the list; DiskLoadTask removes itself
     * through removeTask.
     */
    private static final List<DiskLoadTask> tasks = new ArrayList<>();

    private static DiskLoadTask findTask(String url, String filePath) {
        DiskLoadTask loadTask = null;
        synchronized (tasks) {
            for (DiskLoadTask task : tasks) {
                if (CommonUtil.equals(filePath, task.filePath) && CommonUtil.equals(url, task.url)) {
                    loadTask = task;
                    break;
                }
            }
        }
        return loadTask;
    }

    public static void load(LoadCallback callback, String url, String filePath) {
        DiskLoadTask loadTask = findTask(url, filePath);
        if (loadTask == null) {
            loadTask = new DiskLoadTask(url, filePath);
            if (callback != null) {
                loadTask.addCallback(callback);
            }
            synchronized (tasks) {
                tasks.add(loadTask);
            }
            executor.execute(loadTask);
        } else if (callback != null) {
            loadTask.addCallback(callback);
        }
    }

    /**
     * An empty list still starts the decode with no one to notify, and a successful result still
     * reaches BitmapCache.
     */
    public static void loadWithCallbacks(List<LoadCallback> callbacks, String url, String filePath) {
        DiskLoadTask loadTask = findTask(url, filePath);
        if (loadTask == null) {
            loadTask = new DiskLoadTask(url, filePath);
            loadTask.addCallbacks(callbacks);
            synchronized (tasks) {
                tasks.add(loadTask);
            }
            executor.execute(loadTask);
        } else {
            loadTask.addCallbacks(callbacks);
        }
    }

    public static Bitmap decodeBitmap(String url, String filePath) {
        BitmapFactory.Options sampleOption = new BitmapFactory.Options();
        sampleOption.inPurgeable = true;
        sampleOption.inInputShareable = true;
        sampleOption.inDither = false;
        // Files whose URL ends in .jpg decode to RGB_565 at two bytes per pixel, since JPEG has no
        // alpha; others keep ARGB_8888 to preserve transparency, so a 100x100 PNG takes 40,000
        // bytes against 20,000 for a JPEG.
        sampleOption.inPreferredConfig = url.endsWith(".jpg") ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        sampleOption.inMutable = false;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(filePath, sampleOption);
        } catch (Exception e) {
            if (Logger.debugEnabled) {
                Log.e("AppWallDiskLoader", e.getMessage());
            }
        } catch (OutOfMemoryError e) {
            if (Logger.debugEnabled) {
                Log.e("AppWallDiskLoader", e.getMessage());
            }
            System.gc();
        }
        return bitmap;
    }

    static void removeTask(DiskLoadTask task) {
        synchronized (tasks) {
            tasks.remove(task);
        }
    }
}
