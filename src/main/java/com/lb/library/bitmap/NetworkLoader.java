/*
 * Fetches an image from an HTTP URL given as the key and keeps a copy in the disk cache, so later
 * requests decode the local file instead. A non-empty cache file is decoded at once. Otherwise an
 * empty file is created, the body of a GET request is streamed into it, and the file is decoded
 * once the copy finishes. A cancelled or failed download deletes the file, so a partial copy is
 * never taken as a cache hit. decodeSampled applies the same sampling rule as configureOptions but
 * takes the orientation from the request fields and the cached file's EXIF data.
 */
package com.lb.library.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.support.library.FileUtil;
import com.support.library.LatchFlag;
import com.lb.library.imageloader.ImageRequest;

import app.media.util.DimenUtil;
import common.util.io.IOUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

public class NetworkLoader extends BitmapLoader {

	@Override
	public Bitmap load(Context context, ImageRequest request, LatchFlag hold) {
		// The cache file is named from the whole URL's hash and its file name, so two URLs that
		// share a file name keep their own entries.
		String localPath = com.lb.library.imageloader.BitmapLoader.getDiskCacheDir(context) + Integer.toHexString(request.key.hashCode()) + FileUtil.getFileName(request.key);
		File localFile = new File(localPath);
		// A zero-length file counts as a miss and is downloaded again; a hit is decoded without
		// checking the hold flag.
		if (localFile.exists() && localFile.length() > 0) {
			Bitmap result = decodeSampled(localPath, request);
			return result;
		} else {
			if (hold.isFlag())
				return null;
			FileUtil.createFile(localPath, true);
			InputStream in = null;
			FileOutputStream out = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(request.key).openConnection();
				conn.setRequestMethod("GET");
				// Only the connect phase is bounded, at 5000 ms.
				conn.setConnectTimeout(5000);
				conn.connect();
				in = conn.getInputStream();
				out = new FileOutputStream(localFile);
				// The copy receives the flag and can stop early; the check below then removes
				// the partly written file and returns before it is decoded.
				IOUtil.copy(in, out, hold, null);
				if (hold.isFlag()) {
					FileUtil.deleteRecursively(localFile);
					return null;
				}
				Bitmap result = decodeSampled(localPath, request);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				FileUtil.deleteRecursively(localFile);
				return null;
			} finally {
				// Both streams are closed on every path, including the early return after a
				// cancelled copy.
				DimenUtil.closeQuietly((Closeable) in);
				DimenUtil.closeQuietly(out);
			}
		}
	}

	/**
	 * Throws NullPointerException at once for a null request. Otherwise it reads the bounds from
	 * the cached file, then decodes it with a power-of-two sample size and the request's config,
	 * returning null on any exception.
	 */
	private Bitmap decodeSampled(String localPath, ImageRequest request) {
		if (request == null)
			throw new NullPointerException();
		Bitmap.Config config = Bitmap.Config.RGB_565;
		String key = request.key;
		String scheme = request.scheme;
		int reqWidth = request.reqWidth;
		int reqHeight = request.reqHeight;
		int failResId = request.failResId;
		int width = request.width;
		int rotation = request.rotation;
		Bitmap.Config configCopy = request.config;
		BitmapLoader decoder = request.decoder;
		int height = request.height;
		boolean keepRatio = request.keepRatio;
		boolean noMemoryCache = request.noMemoryCache;
		int placeholderResId = request.placeholderResId;
		boolean showPlaceholder = request.showPlaceholder;
		Executor executor = request.executor;
		boolean memoryCache = request.memoryCache;
		// With keepRatio, the cached file's EXIF rotation is added to the local width, and the
		// test below also adds height. The dimensions are swapped when that sum is not a multiple
		// of 180; for example, width 0, height 0 and EXIF 90 give 90, so outHeight is divided by
		// reqWidth. Without keepRatio only request.width is tested.
		if (keepRatio)
			width += FileUtil.readExifRotation(localPath);
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(localPath, options);
			int sampleSize = 1;
			if (reqWidth != -1 && reqHeight != -1) {
				int width1;
				int height1;
				if ((keepRatio ? width + height : width) % 180 == 0) {
					width1 = options.outWidth;
					height1 = options.outHeight;
				} else {
					width1 = options.outHeight;
					height1 = options.outWidth;
				}
				final int heightRatio = width1 / reqWidth;
				final int widthRatio = height1 / reqHeight;
				// Ratios of 3 and 6 give a minimum of 3, and highestOneBit turns that into a
				// sample size of 2.
				sampleSize = Math.max(1,
						Integer.highestOneBit(Math.min(heightRatio, widthRatio)));
			}
			options.inSampleSize = sampleSize;
			options.inJustDecodeBounds = false;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inDither = false;
			options.inPreferredConfig = configCopy;
			options.inMutable = false;
			Bitmap result = BitmapFactory.decodeFile(localPath, options);
			return result;
		} catch (Exception e) {
			if (BitmapLoader.debugLogging)
				e.printStackTrace();
			return null;
		}
	}

}
