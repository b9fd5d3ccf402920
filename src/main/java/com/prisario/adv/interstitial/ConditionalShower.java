/*
 * Shows an interstitial, first sending the request through a rate dialog when preferences say a
 * rating prompt is due. The shower holds the state its package helpers read directly: the
 * main-thread handler, the post-close delay, the activity, finishOnClose and the close callback.
 * ShowRunnable attaches an AfterCloseListener to the ad. That listener shows a leave dialog on
 * open and, after the delay, posts AfterCloseTask to dismiss dialogs and run the callback.
 */
package com.prisario.adv.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.prisario.adv.agent.InterstitialAdAgent;
import com.prisario.adv.dialog.RateDialog;
import com.prisario.adv.request.AdRequestManager;
import com.prisario.adv.util.AdPreferences;

/**
 * 按条件先显示RateDialog,再展示广告
 *
 */
public class ConditionalShower extends AdShower {

	Handler handler;
	private boolean checkAvailable = true;// 是否启用可行性检测
	private boolean checkInterval = true;// 是否按条件显示RateDialog
	/**
	 * In milliseconds; AfterCloseListener uses it both as the post delay and as the test for
	 * showing the leave dialog.
	 */
	int delay = 2000;// 广告关闭后的等待时间
	private boolean showIfLoaded = false;
	private boolean fullScreen = false;
	Activity activity;
	Runnable onClosedCallback;
	boolean finishOnClose = true;

	@SuppressWarnings("unused")
	public ConditionalShower(Activity activity) {
		this.activity = activity;
		this.handler = new Handler(Looper.getMainLooper());
	}

	public ConditionalShower setOnClosed(Runnable onClosed) {
		this.onClosedCallback = onClosed;
		return this;
	}

	@Override
	public void show(InterstitialAdAgent ad, boolean checkAppWall) {
        // When showing is disabled, the close callback still runs so the caller's flow continues
        // as if an ad had closed.
        if (AdRequestManager.isShowDisabled()) {
            if (onClosedCallback != null) {
                onClosedCallback.run();
            }
            return;
        }
		ShowRunnable runnable = new ShowRunnable(this, ad);
		// The runnable goes to RateDialog instead of running here, along with the showIfLoaded and
		// fullScreen options.
		if (checkInterval && AdPreferences.isRateNeeded(activity)) {
			RateDialog.showRate(activity, runnable, showIfLoaded, fullScreen);
		} else {
			runnable.run();
		}
	}

	public ConditionalShower setShowIfLoaded(boolean showIfLoaded) {
		this.showIfLoaded = showIfLoaded;
		return this;
	}

	@Override
	public boolean isAvailable() {
		// Availability depends only on the checkAvailable flag and the global disable switch; no
		// ad state is checked.
		return checkAvailable && !AdRequestManager.isShowDisabled();
	}

	public ConditionalShower setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
		return this;
	}
}
