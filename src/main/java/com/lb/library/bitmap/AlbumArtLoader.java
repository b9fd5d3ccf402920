/*
 * Loads the album cover for an audio item as a Bitmap. The request key is either a numeric album
 * id or a file path, which is resolved to an album id through the media store. The cover is then
 * opened as a file descriptor under the album art content URI and decoded in two passes: first
 * bounds only, then with the sample size and config set by the shared configureOptions. The hold
 * flag is polled before any work and again just before the full decode, so a cancelled request
 * returns null without decoding pixels.
 */
package com.lb.library.bitmap;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.support.library.LatchFlag;
import com.lb.library.imageloader.ImageRequest;

import common.util.io.IOUtil;

import java.io.IOException;

public class AlbumArtLoader extends BitmapLoader {
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    @Override
    public Bitmap load(Context context, ImageRequest request, LatchFlag hold) {
        if (hold.isFlag())
            return null;
        int albumid;
        try {
            // A key such as "42" is used directly; any key that does not parse falls into the
            // catch and is looked up as a path.
            albumid = Integer.parseInt(request.key);
        } catch (Exception e) {
            // the key is a file path: look up its album id in the media store
            Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.ALBUM_ID}, MediaStore.Audio.Media.DATA + "=?",
                    new String[]{request.key}, null);
            try {
                if (c == null) {
                    // A missing cursor or a path with no matching row yields 0, which the check
                    // below turns into a null result.
                    albumid = 0;
                } else if (c.moveToNext()) {
                    albumid = c.getInt(0);
                } else {
                    albumid = 0;
                }
            } finally {
                if (c != null)
                    IOUtil.closeFinally(c, null);
            }
        }
        // Only ids from 1 up are used; 0 and negative values, whether parsed or looked up, end the
        // load.
        if (albumid < 1)
            return null;

        AssetFileDescriptor afd = null;
        try {
            Uri uri = ContentUris.withAppendedId(ALBUM_ART_URI, albumid);
            afd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This pass only fills outWidth and outHeight, which configureOptions needs; no pixels
            // are allocated.
            BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, options);
            configureOptions(options, request);
            if (hold.isFlag())
                return null;
            Bitmap result = BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, options);
            return result;
        } catch (Exception e) {
            if (BitmapLoader.debugLogging)
                e.printStackTrace();
            return null;
        } finally {
            try {
                // afd stays null when opening the URI threw, so the close is guarded.
                if (afd != null)
                    afd.close();
            } catch (IOException e) {
                if (BitmapLoader.debugLogging)
                    e.printStackTrace();
            }
        }
    }

}
