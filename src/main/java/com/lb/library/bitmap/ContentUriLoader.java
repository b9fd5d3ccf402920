/*
 * Decodes the image behind a content URI given as the request key. It opens the URI read-only
 * through the content resolver as a file descriptor, reads the bounds, and lets configureOptions
 * choose the sample size and config. It then checks the hold flag and decodes the pixels from the
 * same descriptor. Any error, such as an unparseable URI or a provider that refuses access,
 * returns null, and the descriptor is closed in every case.
 */
package com.lb.library.bitmap;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.support.library.LatchFlag;
import com.lb.library.imageloader.ImageRequest;

import java.io.IOException;

public class ContentUriLoader extends BitmapLoader {
    @Override
    public Bitmap load(Context context, ImageRequest request, LatchFlag hold) {
        if (hold.isFlag())
            return null;
        AssetFileDescriptor afd = null;
        try {
            afd = context.getContentResolver().openAssetFileDescriptor(Uri.parse(request.key), "r");
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, options);
            configureOptions(options, request);
            // Checked after the cheap bounds pass, so a cancelled request never pays for the full
            // decode.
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
                // Null when openAssetFileDescriptor threw.
                if (afd != null)
                    afd.close();
            } catch (IOException e) {
                if (BitmapLoader.debugLogging)
                    e.printStackTrace();
            }
        }
    }

}
