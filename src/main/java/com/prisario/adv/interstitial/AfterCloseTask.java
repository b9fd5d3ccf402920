/*
 * Runs once the post-close delay has passed: dismisses progress dialogs through dismissAll, then
 * calls the ConditionalShower's close callback if one is set.
 */
package com.prisario.adv.interstitial;

import com.prisario.adv.dialog.CustomProgressDialog;

class AfterCloseTask implements Runnable {
	final AfterCloseListener listener;

	AfterCloseTask(AfterCloseListener listener) {
		this.listener = listener;
	}

	public void run() {
		CustomProgressDialog.dismissAll();

		if (listener.showRunnable.shower.onClosedCallback != null) {
			listener.showRunnable.shower.onClosedCallback.run();
		}
		
	}
}
