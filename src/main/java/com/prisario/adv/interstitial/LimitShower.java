/*
 * Adds a count-based limit to DefaultShower. A static counter, shared by all instances, counts
 * shows since the last opened or used ad. isAvailable mostly allows a show only once that counter
 * reaches the limit stored for this ad id and position. The default limit is 5 for position "main"
 * and 3 otherwise, and AdPreferences may return a stored value instead. Each show without the
 * app-wall check raises the counter; an open or use sets it to zero and clears the force-show
 * flag.
 */
package com.prisario.adv.interstitial;

import android.app.Activity;
import android.util.Log;

import com.prisario.adv.agent.InterstitialAdAgent;
import com.prisario.adv.request.AdRequestManager;
import com.prisario.adv.util.AdPreferences;
import com.support.library.Logger;

/**
 * 大的limit
 * 
 */
public class LimitShower extends DefaultShower {

	private int maxCount;// 默认的最大间隔次数
	private String adId;
	private String position;

	/**
	 * -1 means no show has been counted yet in this process; show lifts it to 0 before adding one.
	 */
	private static int sIntervalCount = -1;

	public LimitShower(Activity activity, String adId, String position) {
		super(activity);
		this.adId = adId;
		this.position = position;
		this.maxCount = "main".equals(position) ? 5 : 3;
	}

	public static void setInterval(int interval) {
		sIntervalCount = interval;
	}

	public static int getInterval() {
		return sIntervalCount;
	}

	private int getMaxCount() {
		int count = "main".equals(position) ? maxCount : maxCount;
		return AdPreferences.getLimitCount(activity, adId, position, count);
	}

	@Override
	public boolean isAvailable() {
		if (Logger.debugEnabled) {
			Log.v(LimitShower.class.getSimpleName(),
					"sIntervalCount:" + sIntervalCount + " max:" + getMaxCount());
		}

		boolean v = true;
		// With force-show on and at least one counted show, the request passes without comparing
		// against the limit.
		if (!AdRequestManager.isForceShow() || sIntervalCount < 1) {
			// Before any show is counted (-1) and without force-show, the first request passes
			// unless limit-on-first-show is set.
			if (!AdRequestManager.isForceShow() && sIntervalCount < 0) {
				if (!AdRequestManager.isLimitOnFirstShow()) {
					return v;
				}
			}
			// With a limit of 3, a counter of 2 gives false and 3 gives true; a counter of -1
			// under limit-on-first-show gives false.
			v = sIntervalCount >= getMaxCount();
		}
		return v;
	}

	public LimitShower setMaxCount(int maxCount) {
		this.maxCount = maxCount;
		return this;
	}
	
	@Override
	public void show(InterstitialAdAgent agent, boolean checkAppWall) {
		if (!checkAppWall) {
			// Only requests without the app-wall check count; Math.max turns the initial -1 into
			// 0, so the first counted show sets 1.
			sIntervalCount = Math.max(0, sIntervalCount) + 1;
		}
		super.show(agent, checkAppWall);
	}

	@Override
	public void onAdOpened() {
		super.onAdOpened();
		// Reset after an open, so the next ad needs another full run of counted shows unless
		// force-show is set again.
		sIntervalCount = 0;

		if (AdRequestManager.isForceShow()) {
			AdRequestManager.setForceShow(false);
		}
	}

	@Override
	public void onAdUsed() {
		super.onAdUsed();
		sIntervalCount = 0;

		if (AdRequestManager.isForceShow()) {
			AdRequestManager.setForceShow(false);
		}
	}

	@Override
	public LimitShower setOnClosed(Runnable onClosed) {
		super.setOnClosed(onClosed);
		return this;
	}


	@Override
	public LimitShower setFinishOnClose(boolean finishOnClose) {
		super.setFinishOnClose(finishOnClose);
		return this;
	}
}
