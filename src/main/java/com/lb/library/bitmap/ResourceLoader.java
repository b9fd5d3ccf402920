/*
 * Decodes a drawable resource whose id is the request key as a decimal number. It decodes at full
 * size, since there is no bounds pass or sampling. A non-numeric key or unknown id returns null.
 */
package com.lb.library.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.support.library.LatchFlag;
import com.lb.library.imageloader.ImageRequest;

public class ResourceLoader extends BitmapLoader {
    @Override
    public Bitmap load(Context context, ImageRequest request, LatchFlag hold) {
        if (hold.isFlag())
            return null;
        try {
            // Null options means default decoding, so the request's size and config are not
            // applied here.
            return BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(request.key), null);
        } catch (Exception e) {
            if (BitmapLoader.debugLogging)
                e.printStackTrace();
            return null;
        }
    }
}
