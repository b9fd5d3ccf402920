/*
 * Process-wide access point to the hide database. A lazily created single instance holds one
 * HideDatabaseHelper bound to a DatabaseContext, so the file lives under hiddenDir. Database work
 * goes through acquire and release, which share one connection among overlapping callers and close
 * it when the last one finishes; deleteByPath follows this pattern. toContentValues gives the
 * column mapping used for inserts, including by the helper's JSON import.
 */
package app.hidden.db;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.gallery.core.DimenUtil;
import app.file.model.FileEntity;
import storage.files.StorageVolumes;

import com.support.library.ActivityTracker;

import java.util.concurrent.atomic.AtomicInteger;

public class HideManager {

    private static HideManager instance;

    /**
     * Counts the callers currently using database. acquire and release must be paired, as
     * deleteByPath does in its finally block.
     */
    private AtomicInteger openCount = new AtomicInteger();
    private final HideDatabaseHelper helper;
    private SQLiteDatabase database;

    private HideManager() {
        // Building the helper does not open the file; the first acquire does.
        helper = new HideDatabaseHelper(new DatabaseContext(ActivityTracker.getInstance().getApplication()));
    }

    public static HideManager getInstance() {
        if (instance == null) {
            synchronized (HideManager.class) {
                if (instance == null) {
                    instance = new HideManager();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the writable database only when the count goes from 0 to 1. For example, two
     * overlapping calls see counts 1 and 2, and the second reuses the same handle.
     */
    private synchronized SQLiteDatabase acquire() {
        if (openCount.incrementAndGet() == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    private synchronized void release() {
        // Closes only when the count returns to 0. In the example above, the first release leaves
        // the database open and the second closes it.
        final int open = openCount.decrementAndGet();
        if (open == 0) {
            DimenUtil.closeQuietly(null, database);
        }
    }

    private static final String TAB_NAME = "hide";

    /**
     * Every column is put explicitly, so the table's DEFAULT values never apply to rows built
     * here. String fields go through StorageVolumes.nonNull, except uri.
     */
    public ContentValues toContentValues(FileEntity hideFileInfo) {
        ContentValues cv = new ContentValues();

        cv.put("_id", hideFileInfo.fileId);

        cv.put("bucketId", hideFileInfo.bucketId);
        cv.put("bucketName", StorageVolumes.nonNull(hideFileInfo.bucketName));
        cv.put("title", StorageVolumes.nonNull(hideFileInfo.title));
        cv.put("displayName", StorageVolumes.nonNull(hideFileInfo.displayName));
        cv.put("mimeType", StorageVolumes.nonNull(hideFileInfo.mimeType));
        cv.put("dateTaken", hideFileInfo.dateTaken);
        cv.put("data", StorageVolumes.nonNull(hideFileInfo.data));
        cv.put("width", hideFileInfo.width);
        cv.put("height", hideFileInfo.height);
        cv.put("latitude", hideFileInfo.latitude);
        cv.put("longitude", hideFileInfo.longitude);
        cv.put("size", hideFileInfo.size);
        cv.put("location", StorageVolumes.nonNull(hideFileInfo.location));
        // The six address columns are filled from hash, checksum, tag, note, sourceUri and
        // cacheKey, in that order.
        cv.put("country", StorageVolumes.nonNull(hideFileInfo.hash));
        cv.put("admin_area", StorageVolumes.nonNull(hideFileInfo.checksum));
        cv.put("sub_admin_area", StorageVolumes.nonNull(hideFileInfo.tag));
        cv.put("locality", StorageVolumes.nonNull(hideFileInfo.note));
        cv.put("sub_locality", StorageVolumes.nonNull(hideFileInfo.sourceUri));
        cv.put("thoroughfare", StorageVolumes.nonNull(hideFileInfo.cacheKey));
        cv.put("fullAddress", StorageVolumes.nonNull(hideFileInfo.contentUri));

        cv.put("fileInfoType", hideFileInfo.infoType);
        cv.put("orientation", hideFileInfo.orientation);
        cv.put("duration", hideFileInfo.duration);
        cv.put("resolution", StorageVolumes.nonNull(hideFileInfo.resolution));
        cv.put("bookmark", StorageVolumes.nonNull(hideFileInfo.bookmark));
        cv.put("isPrivate", StorageVolumes.nonNull(hideFileInfo.isPrivate));
        cv.put("dateAdded", hideFileInfo.dateAdded);

        cv.put("albumId", hideFileInfo.albumId);
        cv.put("album", StorageVolumes.nonNull(hideFileInfo.album));
        cv.put("artist", StorageVolumes.nonNull(hideFileInfo.artist));
        cv.put("genres", StorageVolumes.nonNull(hideFileInfo.genres));
        cv.put("folderPath", StorageVolumes.nonNull(hideFileInfo.folderPath));
        cv.put("encryptTime", hideFileInfo.encryptTime);
        cv.put("trashTime", hideFileInfo.trashTime);
        cv.put("recentPlayTime", hideFileInfo.recentPlayTime);
        cv.put("rememberTime", hideFileInfo.rememberDuration);

        // SQLite has no boolean type, so the flag is stored as 1 or 0.
        cv.put("isEncryptFile", hideFileInfo.isEncryptFile ? 1 : 0);
        cv.put("tempEncryptAlbum", hideFileInfo.uri);
        return cv;
    }

    /**
     * Removes the row whose data equals path. A SQLException is only printed, and release in
     * finally keeps the open count balanced even then.
     */
    public void deleteByPath(String path) {
        final SQLiteDatabase db = acquire();
        try {
            String where = "data = ?";
            String[] args = new String[]{path};
            db.delete(TAB_NAME, where, args);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            release();
        }
    }


}
