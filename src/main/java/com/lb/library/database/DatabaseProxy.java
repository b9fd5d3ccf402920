/*
 * Shares one SQLiteDatabase among callers by reference count. The first acquire opens it, and the
 * release that brings the count back to zero closes it. Both steps run under the same lock, so
 * each acquire should be paired with exactly one release.
 */
package com.lb.library.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.support.library.Logger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据库代理类
 */
public class DatabaseProxy {
    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    private AtomicInteger refCount = new AtomicInteger();
    private final Object lock = new Object();

    public DatabaseProxy(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public synchronized void release() {
        synchronized (lock) {
            if (refCount.decrementAndGet() == 0) {
                try {
                    if (database != null) {
                        database.close();
                    }
                } catch (Exception e) {
                    Logger.logException("DatabaseProxy", e);
                }
            }
        }
    }

    public SQLiteDatabase acquire() {
        synchronized (lock) {
            // Only the caller that moves the count from 0 to 1 opens the database; later callers
            // get that same instance.
            if (refCount.incrementAndGet() == 1) {
                try {
                    database = helper.getWritableDatabase();
                } catch (Exception e) {
                    // Falls back to a readable database when opening it writable throws.
                    database = helper.getReadableDatabase();
                }
            }
            return database;
        }
    }
}
