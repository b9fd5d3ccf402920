/*
 * Timeout and no-ad path for DelayedShower. It detaches CloseListener from the ad so that events
 * arriving late are ignored. It then runs the close callback and, if requested, finishes the
 * activity, at most once through the shared finishing flag.
 */
package com.prisario.adv.interstitial;

import android.os.Build;

class DelayedFinishTask implements Runnable {
	final DelayedShower shower;

	DelayedFinishTask(DelayedShower shower) {
		this.shower = shower;
	}

	@Override
	public void run() {
		if (shower.ad != null) {
			// The ad is null when show was called without an agent, which is why the removal is
			// guarded.
			shower.ad.removeListener(shower.listener);
		}
		if (shower.onClosedCallback != null) {
			shower.onClosedCallback.run();
		}
        if (!shower.finishing && shower.finished && shower.activity != null) {
            shower.finishing = true;
            if (!shower.activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !shower.activity.isDestroyed())) {
                shower.activity.finish();
            }
        }
	}
}
