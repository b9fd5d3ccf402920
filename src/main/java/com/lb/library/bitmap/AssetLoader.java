/*
 * Decodes an image bundled in the app's assets, with the key as the asset path. It reads the
 * bounds first and lets configureOptions pick the sample size. It then decodes again from the same
 * stream, rewinding it where the stream allows.
 */
package com.lb.library.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.support.library.LatchFlag;
import com.support.library.Logger;
import com.lb.library.imageloader.ImageRequest;

import app.media.util.DimenUtil;

import java.io.Closeable;
import java.io.InputStream;

public class AssetLoader extends BitmapLoader {

    @Override
    public Bitmap load(Context context, ImageRequest request, LatchFlag hold) {
        if (hold.isFlag())
            return null;
        InputStream is = null;
        try {
            is = context.getAssets().open(request.key);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            configureOptions(options, request);
            if (hold.isFlag())
                return null;
            // The bounds pass has consumed bytes. reset rewinds the stream for the full decode
            // when mark is supported; otherwise the second decode continues from where the first
            // stopped.
            if (is.markSupported())
                is.reset();
            return BitmapFactory.decodeStream(is, null, options);
        } catch (Exception e) {
            // Errors, such as a missing asset, are logged and return null.
            Logger.logException("IOUtil", e);
            return null;
        } finally {
            // The stream is closed on every path, including the early return on hold.
            DimenUtil.closeQuietly((Closeable) is);
        }
    }

}
