/*
 * Grabs a still frame from the video at the path in the key. MediaMetadataRetriever is asked up to
 * ten times, and the retriever is released whatever happens. An exception ends the attempts, and
 * the method then returns null, since no frame was obtained.
 */
package com.lb.library.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;

import com.support.library.LatchFlag;
import com.support.library.Logger;
import com.lb.library.imageloader.ImageRequest;

public class VideoFrameLoader extends BitmapLoader {

	@Override
	public Bitmap load(Context context, ImageRequest request, LatchFlag hold) {
		if (hold.isFlag())
			return null;
		Bitmap frame = null;
		MediaMetadataRetriever mmr = null;
		try {
			mmr = new MediaMetadataRetriever();
			// retry while no frame is returned, pausing between attempts unless on the main thread
			for (int retry = 0; retry < 10 && frame == null; retry++) {
				// Off the main thread, at most nine pauses of 300 ms (about 2.7 s) are added
				// before giving up; on the main thread the retries run back to back.
				if (retry > 0
						&& Thread.currentThread() != Looper.getMainLooper().getThread())
					SystemClock.sleep(300);
				mmr.setDataSource(request.key);
				// A negative time lets the retriever choose a representative frame, taken at a
				// sync frame.
				frame = mmr.getFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
			}
		} catch (Exception e) {
			Logger.logException("BitmapUtil", e);
		} finally {
			if (mmr != null) {
				try {
					mmr.release();
				} catch (Exception e) {
					Logger.logException("BitmapUtil", e);
				}
			}
		}
		// The hold flag is checked only before the first attempt, so cancelling during retries
		// does not stop them.
		return frame;
	}

}
