/*
 * Follows an ad shown by ShowRunnable and reads its settings from the owning ConditionalShower.
 * When the ad opens and the delay is positive, it shows a leave dialog. When the ad closes, it
 * posts AfterCloseTask on the main-thread handler after that delay.
 */
package com.prisario.adv.interstitial;

import com.prisario.adv.agent.AdStateListener;
import com.prisario.adv.dialog.CustomProgressDialog;

class AfterCloseListener implements AdStateListener {
	final ShowRunnable showRunnable;

	AfterCloseListener(ShowRunnable showRunnable) {
		this.showRunnable = showRunnable;
	}

	@Override
	public void onAdUsed() {

	}

	@Override
	public void onAdLoaded(boolean loaded) {

	}

	@Override
	public void onAdClosed() {
		// A delay of zero still goes through the handler, so the task runs on a later turn of the
		// main looper, not inside this callback.
		showRunnable.shower.handler.postDelayed(new AfterCloseTask(this), showRunnable.shower.delay);
	}

	@Override
	public void onAdOpened() {
		if (showRunnable.shower.delay > 0) {
			CustomProgressDialog.showLeave(showRunnable.shower.activity, showRunnable.shower.finishOnClose);
		}
	}
}
