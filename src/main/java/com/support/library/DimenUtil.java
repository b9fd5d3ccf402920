/*
 * Null-tolerant cleanup helpers for database work. Each accepts null, and the two closing methods
 * log any exception instead of throwing, so they can sit in finally blocks without hiding an
 * earlier error.
 */
package com.support.library;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class DimenUtil {

    /**
     * Ends the transaction if one is open; failures are logged.
     */
    public static void endTransaction(SQLiteDatabase database) {
        if (database != null) {
            try {
                // The inTransaction check means endTransaction is never called when no transaction
                // is open.
                if (database.inTransaction()) {
                    database.endTransaction();
                }
            } catch (Exception e) {
                Logger.logException("DimenUtil", e);
            }
        }
    }

    public static void close(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                Logger.logException("DimenUtil", e);
            }
        }
    }

    public static int size(List list) {
        // A null list counts as empty, so callers can loop up to the size without a null check.
        return list == null ? 0 : list.size();
    }
}
