/*
 * Listener handed to the media scanner for a batch of files. It reloads the library once, after
 * the last file is done.
 */
package app.sort.scan;

import android.media.MediaScannerConnection;
import android.net.Uri;

import app.media.store.AudioRepository;

/**
 * Counts the media scanner's completions; once it has taken every file the walk found, the
 * library reloads so that the song list and the scan's totals include them.
 */
class ScanCompletedReload implements MediaScannerConnection.OnScanCompletedListener {
    /**
     * Must start at the number of files handed to the scanner. A count of 0 goes negative, never
     * reaches zero and never reloads.
     */
    private int left;

    ScanCompletedReload(int count) {
        this.left = count;
    }

    @Override
    public synchronized void onScanCompleted(String path, Uri uri) {
        // Callbacks may arrive on other threads. Synchronizing keeps the count exact so that the
        // reload runs only once.
        if (--left == 0) {
            AudioRepository.getInstance().reload();
        }
    }
}
