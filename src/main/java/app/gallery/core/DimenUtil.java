/*
 * Reads a whole stream into text, and closes a cursor and its database without throwing.
 */
package app.gallery.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.support.library.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DimenUtil {

    /**
     * Reads the whole stream as text in the given charset (UTF-8 when null) and closes it.
     * Returns null when reading fails.
     */
    public static String readText(InputStream in, String charset) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // An unknown charset name throws an IOException subclass, so it also ends in null.
            return out.toString(charset == null ? "UTF-8" : charset);
        } catch (IOException e) {
            Logger.logException("IOUtil", e);
            return null;
        } finally {
            try {
                // The stream is closed whether or not reading worked, so the caller must not reuse
                // it.
                in.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    public static void closeQuietly(Cursor cursor, SQLiteDatabase database) {
        // The cursor is closed before the database it came from, and either of them may be null.
        try {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        } catch (Exception e) {
            // nothing to do
        }
    }
}
