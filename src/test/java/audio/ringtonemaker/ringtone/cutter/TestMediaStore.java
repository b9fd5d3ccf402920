/*
 * A ContentProvider under the media authority that stands in for the MediaStore. Every URI reads
 * and writes one SQLite table held in memory. ensure() adds an untyped column the first time a
 * name shows up in a projection or in written values, so any column a caller uses exists. An id at
 * the end of the URI narrows the operation to that row. Every change is announced through the
 * content resolver.
 */
package audio.ringtonemaker.ringtone.cutter;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.Robolectric;

/**
 * The device's MediaStore for tests: the "media" authority, every collection one in-memory table
 * that takes whatever columns are written or asked for. Changes are notified as the real one does.
 */
public class TestMediaStore extends ContentProvider {
    private SQLiteDatabase db;
    /**
     * Column names already in the table, so ensure() runs ALTER only once for each name.
     */
    private final Set<String> columns = new HashSet<>();

    /** Puts the store in place of the device's MediaStore. */
    public static TestMediaStore install() {
        return Robolectric.setupContentProvider(TestMediaStore.class, "media");
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each installed provider starts empty.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY)");
        columns.add("_id");
        ensure(java.util.Arrays.asList("_data", "_display_name", "title", "duration", "_size",
                "date_added", "date_modified", "mime_type", "artist", "album", "album_id",
                "artist_id", "bucket_id", "bucket_display_name", "is_ringtone", "is_notification",
                "is_alarm", "is_music", "media_type", "parent", "year"));
        return true;
    }

    /**
     * Names that are not plain words, such as "count(*)" or "_id AS x", are skipped because they
     * are not columns to create. columns.add returns false for a known name, which skips the ALTER
     * for it.
     */
    private void ensure(Iterable<String> names) {
        for (String name : names) {
            if (name.matches("\\w+") && columns.add(name)) {
                db.execSQL("ALTER TABLE files ADD COLUMN " + name);
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        if (projection != null) {
            ensure(java.util.Arrays.asList(projection));
        }
        // For example, a URI ending in 42 with the selection is_music=1 becomes "_id = 42 AND
        // (is_music=1)". A collection URI such as one ending in "media" gives -1 and the selection
        // is left as it is.
        long id = idOf(uri);
        if (id >= 0) {
            selection = "_id = " + id + (selection == null ? "" : " AND (" + selection + ")");
        }
        Cursor cursor = db.query("files", projection, selection, args, null, null, order);
        // Registering the notification URI lets the cursor's observers see the notifyChange calls
        // made by insert, update and delete.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ensure(values.keySet());
        // The new row id is appended to the collection URI; if the insert fails, db.insert returns
        // -1 and the URI ends in -1.
        Uri inserted = ContentUris.withAppendedId(uri, db.insert("files", null, values));
        getContext().getContentResolver().notifyChange(inserted, null);
        return inserted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        ensure(values.keySet());
        long id = idOf(uri);
        if (id >= 0) {
            selection = "_id = " + id + (selection == null ? "" : " AND (" + selection + ")");
        }
        int count = db.update("files", values, selection, args);
        // The change is announced even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        long id = idOf(uri);
        if (id >= 0) {
            selection = "_id = " + id + (selection == null ? "" : " AND (" + selection + ")");
        }
        int count = db.delete("files", selection, args);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Only a last path segment made entirely of digits counts as an id; anything else, or no
     * segment, gives -1.
     */
    private static long idOf(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? Long.parseLong(last) : -1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
