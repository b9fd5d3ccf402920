/*
 * Produces an application icon as a Bitmap, either for an installed package named by the key or
 * for an archive file when the key is an absolute path. Bitmap-backed icons are returned as they
 * are; any other drawable is drawn onto a new bitmap. The hold flag is checked before and after
 * drawing, so a cancelled request returns null. All failures, including an unknown package name,
 * return null.
 */
package com.lb.library.bitmap;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.support.library.LatchFlag;
import com.lb.library.imageloader.ImageRequest;

public class AppIconLoader extends BitmapLoader {

	@Override
	public Bitmap load(Context context, ImageRequest request, LatchFlag hold) {
		if (hold.isFlag())
			return null;
		PackageManager pm = context.getPackageManager();
		try {
			Drawable drawable = null;
			if (request.key.startsWith("/")) {
				PackageInfo info = pm.getPackageArchiveInfo(request.key, PackageManager.GET_ACTIVITIES);
				if (info != null) {
					// Pointing both source paths at the archive lets getApplicationIcon read the
					// icon from that uninstalled file.
					info.applicationInfo.sourceDir = request.key;
					info.applicationInfo.publicSourceDir = request.key;
					drawable = pm.getApplicationIcon(info.applicationInfo);
				}
			} else {
				drawable = pm.getApplicationIcon(request.key);
			}
			if (drawable == null)
				return null;
			if (drawable instanceof BitmapDrawable)
				return ((BitmapDrawable) drawable).getBitmap();
			else {
				int width = drawable.getIntrinsicWidth();
				int height = drawable.getIntrinsicHeight();
				// Drawables with no intrinsic size report zero or less, so the requested size is
				// used instead; for example, a 96x96 request gives a 96x96 bitmap.
				if (width <= 0)
					width = request.reqWidth;
				if (height <= 0)
					height = request.reqHeight;

				if (hold.isFlag())
					return null;

				Bitmap bitmap = Bitmap.createBitmap(width, height, request.config);
				drawable.setBounds(0, 0, width, height);
				drawable.draw(new Canvas(bitmap));
				if (hold.isFlag())
					return null;
				return bitmap;
			}
		} catch (Exception e) {
			if (BitmapLoader.debugLogging)
				e.printStackTrace();
			return null;
		}
	}

}
