/*
 * Wraps a Context so that database files go under FileScanManager.hiddenDir instead of the app's
 * default database folder. getDatabasePath builds each file path, and both openOrCreateDatabase
 * overrides open the database through it.
 */
package app.hidden.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import app.file.task.FileScanManager;

import java.io.File;

public class DatabaseContext extends ContextWrapper {


    public DatabaseContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        File file = new File(FileScanManager.hiddenDir, name);
        // Creates the missing folders first, because SQLite cannot create a file inside a folder
        // that does not exist.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file; // 数据库文件保存的路径
    }


    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return super.openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(), mode, factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }


}
