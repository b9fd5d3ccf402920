/*
 * Checks the hidden-files table kept under FileScanManager.hiddenDir. It writes an old JSON list
 * of three hidden entries, deletes one listed file, and expects the table to hold only the entry
 * whose file still exists. Once that file is deleted too, it expects the last record gone. query
 * opens the .db file read-only and reads the hide table directly.
 */
package app.hidden.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.file.task.FileScanManager;
import storage.files.FileDeleter;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HideManagerTest {

    @Test
    public void importsTheOldHiddenListAndDropsTheRecordWhenTheHiddenFileIsDeleted() throws Exception {
        // Initialised before FileScanManager.hiddenDir and hiddenFileName are read below.
        FileScanManager.getInstance().init(RuntimeEnvironment.getApplication());
        File dir = new File(FileScanManager.hiddenDir);
        dir.mkdirs();
        // Removing any earlier .db forces the table to be created fresh, so the import runs in
        // this test.
        new File(dir, ".db").delete();
        File kept = new File(dir, "k1");
        File deleted = new File(dir, "d2");
        kept.createNewFile();
        deleted.createNewFile();
        try (FileWriter writer = new FileWriter(new File(dir, FileScanManager.hiddenFileName))) {
            // Three entries: kept with isImage false, deleted with no isImage, and a path that has
            // no file on disk.
            writer.write("[{\"path\":\"" + kept + "\",\"name\":\"song.mp3\",\"isImage\":false},"
                    + "{\"path\":\"" + deleted + "\",\"name\":\"d.mp3\"},"
                    + "{\"path\":\"" + dir + "/missing\",\"name\":\"m.mp3\"}]");
        }

        // Deleting a hidden (dot-less) file opens the table, which imports the old list on creation.
        FileDeleter.deleteRecursive(deleted.getPath());
        try (Cursor cursor = query()) {
            // Only kept remains: deleted was removed, and missing never existed.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(kept.getPath(), cursor.getString(cursor.getColumnIndex("data")));
            assertEquals("song.mp3", cursor.getString(cursor.getColumnIndex("displayName")));
            // The stored fileInfoType for the kept entry is expected to be 1.
            assertEquals(1, cursor.getInt(cursor.getColumnIndex("fileInfoType")));
        }

        // Deleting the last hidden file removes its record too.
        FileDeleter.deleteRecursive(kept.getPath());
        assertFalse(kept.exists());
        try (Cursor cursor = query()) {
            assertEquals(0, cursor.getCount());
        }
    }

    private static Cursor query() {
        // Opened read-only, so the check never changes the table.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                new File(FileScanManager.hiddenDir, ".db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        return db.query("hide", null, null, null, null, null, null);
    }
}
