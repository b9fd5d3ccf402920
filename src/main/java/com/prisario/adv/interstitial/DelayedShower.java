/*
 * Shows an interstitial only while no ad is marked shown, and skips one open in three when
 * interval checking and the global interval switch are on. show attaches CloseListener and posts
 * DelayedFinishTask for 3000 ms. Whichever comes first, an open or close event or the timeout,
 * runs the close callback and, with setFinished(true), finishes the activity. The finishing flag
 * prevents a second finish. With no ad, the timeout task runs at once.
 */
package com.prisario.adv.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.prisario.adv.AdvManager;
import com.prisario.adv.agent.AdStateListener;
import com.prisario.adv.agent.InterstitialAdAgent;
import com.prisario.adv.request.AdRequestManager;
import com.prisario.adv.util.AdPreferences;
import com.support.library.Logger;
import com.support.library.ScreenUtils;

/**
 * 显示广告，开关控制，3s延时
 *
 */
public class DelayedShower extends AdShower {

	Handler handler;
	Activity activity;
	InterstitialAdAgent ad;
	Runnable timeoutTask;
	private boolean checkInterval = true;// 是否启用间隔
	private boolean showOnce = true;// 只显示一次
	boolean finished;// 是否在广告打开或关闭的时候销毁页面
	Runnable onClosedCallback;
	boolean finishing = false;
	AdStateListener listener;

	@SuppressWarnings("unused")
	public DelayedShower(Activity activity) {
		this.activity = activity;
		this.handler = new Handler(Looper.getMainLooper());
		this.timeoutTask = new DelayedFinishTask(this);
		this.listener = new CloseListener(this);
	}

	public DelayedShower setOnClosed(Runnable onClosed) {
		this.onClosedCallback = onClosed;
		return this;
	}

	public DelayedShower setFinished(boolean close) {
		this.finished = close;
		return this;
	}

	@Override
	public boolean isAvailable() {
		// show sets the shown flag, so once an ad has been shown this part of the check fails.
		boolean b = !AdRequestManager.isShown() && showOnce;
		if (checkInterval) {
			// 每3次打开中有一次不展示
			boolean v = (AdPreferences.getOpenCount(activity) - 1) % 3 == 0;
			v = v && AdvManager.getInstance().isIntervalEnabled();
			// The blocked state is stored even when false, so isAvailable has a side effect and
			// always reflects the latest check.
			AdRequestManager.setIntervalBlocked(v);
			return !v && b;
		}
		return b;
	}

    @Override
    public void show(InterstitialAdAgent ad, boolean checkAppWall) {
		if (Logger.debugEnabled) {
			ScreenUtils.showToast(activity, 0, "L.isDebug=true,日志打印未关闭");
		}
        AdRequestManager.setActivity(activity);
		if (ad == null) {
			// Running the task synchronously delivers the close callback, and the optional finish,
			// without waiting.
			this.timeoutTask.run();
		} else {
			this.ad = ad;
			AdRequestManager.setShown(true);
			ad.addListener(listener);
			ad.show(null);
			// If no open or close arrives within 3000 ms, DelayedFinishTask detaches the listener
			// and continues as if the ad had closed.
			this.handler.postDelayed(timeoutTask, 3000);
		}
	}
}
