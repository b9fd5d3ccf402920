/*
 * Decodes an image file whose path is the request key, using a bounds pass and then a sampled
 * decode.
 */
package com.lb.library.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.support.library.FileUtil;
import com.support.library.LatchFlag;
import com.lb.library.imageloader.ImageRequest;

public class FileLoader extends BitmapLoader {
	@Override
	public Bitmap load(Context context, ImageRequest request, LatchFlag hold) {
		if (hold.isFlag())
			return null;
		// With keepRatio set, the EXIF rotation read from the file is stored in request.height
		// before configureOptions runs, so the load changes the request object.
		if (request.keepRatio)
			request.height = FileUtil.readExifRotation(request.key);
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(request.key, options);
			configureOptions(options, request);
			options.inJustDecodeBounds = false;
			if (hold.isFlag())
				return null;
			return BitmapFactory.decodeFile(request.key, options);
		} catch (Exception e) {
			if (BitmapLoader.debugLogging)
				e.printStackTrace();
			// An unreadable or undecodable file makes decodeFile return null rather than throw;
			// the catch covers other failures.
			return null;
		}
	}

}
