/*
 * Walks every storage volume recursively on a background thread, collecting readable, non-hidden
 * files and handing them to the Android media scanner. While walking it posts what-0 path
 * messages, at most one per 100 ms. When run ends without a cancel, it posts a what-1 message that
 * the handler turns into a delayed count update. cancel only sets a flag that each directory visit
 * checks, so the walk stops, but the scanner call after the loop still runs on whatever was
 * gathered.
 */
package app.sort.scan;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;

import com.support.library.FileUtil;
import com.support.library.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 音乐扫描线程
 */
public class ScanMusicThread extends Thread {

    private Handler handler;
    private Context context;
    private boolean cancelled = false;
    /**
     * The lock is static, so walks from different thread instances run one after another rather
     * than together.
     */
    private static final Object lock = new Object();
    /**
     * File paths in walk order; their number goes to ScanCompletedReload.
     */
    private final List scannedPaths = new ArrayList();
    /**
     * Starting at 0 makes the first shouldNotify call pass.
     */
    private long lastNotifyTime = 0;

    public ScanMusicThread(Context context,  Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    private void scanMediaFiles() {
        synchronized (lock) {
            cancelled = false;
            List list = FileUtil.getStorageVolumes(context);
            // With no volumes, nothing goes to the scanner, but run still posts message 1.
            if (list == null || list.isEmpty()) {
                return;
            }

            for (String path : (List<String>) list) {
                if (shouldNotify()) {
                    handler.obtainMessage(0, path).sendToTarget();
                }

                scanDirectory(new File(path));
            }
            // The files found go to the media scanner, which adds them to the media store; the
            // library reloads once it has taken them all.
            MediaScannerConnection.scanFile(context, (String[]) scannedPaths.toArray(new String[0]), null,
                    new ScanCompletedReload(scannedPaths.size()));
        }
    }

    public void scanDirectory(File mediaFolder) {
        if (cancelled) {
            return;
        }
        // Logged for a missing, unreadable or hidden entry; replaced by "null" for a directory
        // that is empty or cannot be listed.
        String warning = "无效";
        if (mediaFolder.exists() && mediaFolder.canRead() && !mediaFolder.isHidden()) {
            String absolutePath = mediaFolder.getAbsolutePath();
            if (mediaFolder.isDirectory()) {
                File[] files = mediaFolder.listFiles();
                // listFiles returns null when the directory cannot be read.
                if (files == null || files.length == 0) {
                    warning = "null";
                } else {
                    if (shouldNotify()) {
                        handler.obtainMessage(0, absolutePath).sendToTarget();
                    }
                    // The recursion goes as deep as the directories are nested.
                    for (File file : files) {
                        scanDirectory(file);
                    }
                }
            } else {
                // Plain files are kept for the media scanner and return without logging.
                scannedPaths.add(absolutePath);
                return;
            }
        }

        // Directories that were walked reach this line too and log the initial value.
        Logger.logInfo("ScanMusicThread", warning);
    }

    private boolean shouldNotify() {
        long currentTime = System.currentTimeMillis();
        final long NOTIFY_THRESHOLD = 100;
        // With lastNotifyTime 1000, a call at 1100 returns false; one at 1101 returns true and
        // moves the mark to 1101.
        if (currentTime - lastNotifyTime > NOTIFY_THRESHOLD) {
            lastNotifyTime = currentTime;
            return true;
        }
        return false;
    }


    public void cancel() {
        // scanDirectory checks the flag on entry, so the walk unwinds at the next entry it visits.
        cancelled = true;
    }

    @Override
    public void run() {
        scanMediaFiles();

        // A cancelled walk posts nothing more, so the manager keeps the state 0 that stopScan set.
        if (!cancelled) {
            handler.obtainMessage(1, 0).sendToTarget();
        }
    }
}
