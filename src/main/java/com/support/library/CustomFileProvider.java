/*
 * FileProvider that wraps superclass operations in try/catch, so their exceptions never reach the
 * caller. Failures are printed only in debug mode, and a fallback value is returned instead.
 * insert and update are answered here without calling the superclass.
 */
package com.support.library;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import androidx.core.content.FileProvider;

public class CustomFileProvider extends FileProvider {

    /**
     * If superclass setup throws, the exception does not propagate out of provider attachment.
     */
    @Override public void attachInfo(Context context, ProviderInfo info) {
        try {
            super.attachInfo(context, info);
        }catch (Exception e){
            if(Logger.debugEnabled) e.printStackTrace();
        }
    }

    @Override public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            return super.delete(uri, selection, selectionArgs);
        }catch (Exception e){
            if(Logger.debugEnabled) e.printStackTrace();
        }
        return 0;
    }

    /**
     * A failing lookup falls back to the generic binary MIME type.
     */
    @Override public String getType(Uri uri) {
        try {
            return super.getType(uri);
        }catch (Exception e){
            if(Logger.debugEnabled) e.printStackTrace();
        }
        return "application/octet-stream";
    }

    @Override public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * A null result tells the caller that no descriptor could be opened.
     */
    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) {
        try {
            return super.openFile(uri, mode);
        }catch (Exception e){
            if(Logger.debugEnabled) e.printStackTrace();
        }
        return null;
    }

    @Override public Cursor query(Uri uri, String[] projection, Bundle queryArgs,
        CancellationSignal cancellationSignal) {
        try {
            return super.query(uri, projection, queryArgs, cancellationSignal);
        }catch (Exception e){
            if(Logger.debugEnabled) e.printStackTrace();
        }
        return null;
    }

    /**
     * Reports zero rows changed without touching any file.
     */
    @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
