/*
 * Downloads an image URL to a local file with a resumable HTTP GET and runs such downloads on a
 * shared network executor. enqueue merges requests for the same URL and file path into one
 * DownloadTask kept in the tasks list, and the task removes itself when it finishes. download
 * writes into a sibling .temp file and renames it into place only once the body has been read to
 * the end.
 */
package com.prisario.appwall.imageloader;

import android.util.Log;

import com.support.library.FileUtil;
import com.support.library.Logger;
import com.lb.library.thread.ThreadPools;

import lib.util.common.CommonUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class BitmapDownloader {
    private static final Executor executor = ThreadPools.getNetImageExecutor();
    /**
     * In-flight download tasks, guarded by synchronizing on the list itself, since callers of
     * enqueue and worker threads calling removeTask both touch it.
     */
    private static final List<DownloadTask> tasks = new ArrayList<>();

    /**
     * Blocks the calling thread until the transfer ends; returns true only when a 200 or 206 body
     * was read to end of stream and the rename succeeded, and false on any other status, on
     * IOException or on a failed rename.
     */
    public static boolean download(String httpUrl, String filePath) {
        boolean result = false;
        InputStream inputStream = null;
        RandomAccessFile randomFile = null;
        HttpURLConnection connection = null;
        File temp = new File(filePath + ".temp");
        FileUtil.createFile(temp.getAbsolutePath(), false);
        // The temp file is created if absent, and its length becomes the resume offset: with 4096
        // bytes already on disk the request asks for bytes=4096-, and an empty file asks from byte
        // 0.
        long tempFile = temp.length();
        try {

            URL url = new URL(httpUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15000);
            // resume from the bytes already present in the temp file
            connection.setRequestProperty("range", "bytes=" + tempFile + "-");
            connection.connect();
            int responseCode = connection.getResponseCode();
            if (Logger.debugEnabled) {
                Log.i("AppWallBitmapDownloader", "httpUrl:" + httpUrl);
                Log.i("AppWallBitmapDownloader", "tempFile:" + tempFile);
                Log.i("AppWallBitmapDownloader", "responseCode:" + responseCode);
            }
            // 206 Partial Content is appended to the temp file. A 200 ignored the range and sends
            // the whole file, so it is written from the start. Any other code, such as 404 or 416,
            // leaves the temp file as is and reports failure.
            if (responseCode == 206 || responseCode == 200) {
                randomFile = new RandomAccessFile(temp, "rw");
                if (responseCode == 200) {
                    randomFile.setLength(0);
                }
                // After setLength(0) this seeks to 0; for a 206 it seeks past the bytes already
                // saved, so new data is appended.
                randomFile.seek(randomFile.length());
                inputStream = connection.getInputStream();
                byte[] data = new byte[1024 * 2];
                int len = 0;
                while ((len = inputStream.read(data)) != -1) {
                    randomFile.write(data, 0, len);
                }
                // Only a complete body moves the temp file into place.
                result = temp.renameTo(new File(filePath));
            }
        } catch (IOException e) {
            if (Logger.debugEnabled) {
                Log.e("AppWallBitmapDownloader", e.getMessage());
            }
        } finally {
            // The stream, the file and the connection are released on every path, including after
            // an exception.
            CommonUtil.close(inputStream);
            CommonUtil.close(randomFile);
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Joins an existing task for the same URL and path by adding the callback, or else creates,
     * registers and starts a new one; a null callback still starts or joins the download but
     * receives no notification.
     */
    public static void enqueue(LoadCallback callback, String url, String filePath) {
        DownloadTask downloadTask = findTask(url, filePath);
        if (downloadTask == null) {
            downloadTask = new DownloadTask(url, filePath);
            if (callback != null) {
                downloadTask.addCallback(callback);
            }
            synchronized (tasks) {
                tasks.add(downloadTask);
            }
            executor.execute(downloadTask);
        } else if (callback != null) {
            downloadTask.addCallback(callback);
        }
    }

    /**
     * Linear search under the list lock; a task matches only when both its file path and its URL
     * match.
     */
    private static DownloadTask findTask(String url, String filePath) {
        DownloadTask downloadTask = null;
        synchronized (tasks) {
            for (DownloadTask task : tasks) {
                if (CommonUtil.equals(filePath, task.filePath) && CommonUtil.equals(url, task.url)) {
                    downloadTask = task;
                    break;
                }
            }
        }
        return downloadTask;
    }

    /**
     * Called by DownloadTask at the end of run, so a later enqueue for the same pair starts a new
     * download.
     */
    static void removeTask(DownloadTask task) {
        synchronized (tasks) {
            tasks.remove(task);
        }
    }
}
