package app.hidden;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DimenUtil {

    public static void close(Cursor cursor, SQLiteDatabase database) {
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
