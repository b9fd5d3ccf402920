/*
 * Follows the ad shown by DelayedShower and races the 3-second DelayedFinishTask. An open or close
 * event cancels that timeout. A close also runs the close callback. Either event finishes the
 * activity when setFinished(true) was used. The shared finishing flag lets this listener and the
 * timeout task call finish at most once between them.
 */
package com.prisario.adv.interstitial;

import android.os.Build;

import com.prisario.adv.agent.AdStateListener;

class CloseListener implements AdStateListener {
	final DelayedShower shower;

	CloseListener(DelayedShower shower) {
		this.shower = shower;
	}

	@Override
	public void onAdUsed() {

	}

	@Override
	public void onAdLoaded(boolean loaded) {

	}

	@Override
	public void onAdClosed() {
		// Removing the timeout before running the callback stops DelayedFinishTask from running
		// the same callback a second time.
		shower.handler.removeCallbacks(shower.timeoutTask);
		if (shower.onClosedCallback != null) {
			shower.onClosedCallback.run();
		}
        if (!shower.finishing && shower.finished && shower.activity != null) {
            shower.finishing = true;
            // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older versions rely on
            // isFinishing alone.
            if (!shower.activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !shower.activity.isDestroyed())) {
                shower.activity.finish();
            }
        }
	}

	@Override
	public void onAdOpened() {
		if (!shower.finishing && shower.finished && shower.activity != null) {
			shower.finishing = true;
            if (!shower.activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !shower.activity.isDestroyed())) {
                shower.activity.finish();
            }
		}
		// Here the finish comes before the cancel; the task runs on the main looper, so it cannot
		// interleave with this callback if the callback is also on the main thread.
		shower.handler.removeCallbacks(shower.timeoutTask);
	}
}
