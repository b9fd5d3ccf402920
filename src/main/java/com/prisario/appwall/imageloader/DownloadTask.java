/*
 * Runs one download and reports its outcome on the main thread. On success the collected callbacks
 * pass to DiskLoader for decoding, and the matching gift in the data source is marked as having
 * its icon or poster downloaded; on failure each callback gets onFailed. Either way the task
 * leaves BitmapDownloader's task list at the end of run.
 */
package com.prisario.appwall.imageloader;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.data.GiftDataSource;
import com.support.library.MainHandler;

import java.util.ArrayList;
import java.util.List;

class DownloadTask implements Runnable {
    final String url;
    final String filePath;
    /**
     * Appended to by addCallback under its lock and read on the main thread after the download;
     * the decode task receives a copy of its contents.
     */
    final List<LoadCallback> callbacks;

    public DownloadTask(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
        this.callbacks = new ArrayList<>();
    }

    public void addCallback(LoadCallback callback) {
        synchronized (callbacks) {
            this.callbacks.add(callback);
        }
    }

    @Override
    public void run() {
        if (BitmapDownloader.download(url, filePath)) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    DiskLoader.loadWithCallbacks(callbacks, url, filePath);
                    GiftDataSource dataSource = AppWallManager.getInstance().getDataSource();
                    if (dataSource != null) {
                        List<GiftEntity> gifts = dataSource.getGifts();
                        GiftEntity entity = null;
                        String urlStr = url;
                        // An icon URL match takes precedence, and poster URLs are searched only
                        // when no gift has this icon URL.
                        for (GiftEntity e : gifts) {
                            if (urlStr.equals(e.getIconUrl())) {
                                entity = e;
                                break;
                            }
                        }
                        if (entity != null) {
                            entity.setIconDownloaded(true);
                            // Only an icon change is announced through notifyGiftUpdated; a poster
                            // match only sets the flag.
                            dataSource.notifyGiftUpdated(entity);
                        } else {
                            urlStr = url;
                            for (GiftEntity e : gifts) {
                                if (urlStr.equals(e.getPosterUrl())) {
                                    entity = e;
                                    break;
                                }
                            }
                            if (entity != null) {
                                entity.setPosterDownloaded(true);
                            }
                        }
                    }
                }
            });
        } else {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    for (LoadCallback callback : callbacks) {
                        callback.onFailed(url);
                    }
                    callbacks.clear();
                }
            });
        }
        // Runs on the worker thread right after posting, so a new enqueue for the same pair may
        // start another download before these callbacks are notified.
        BitmapDownloader.removeTask(this);
    }
}
