/*
 * Posted by ScreenUtils.showToast through MainHandler when the caller is not on the main thread;
 * run replays the stored arguments into showToastNow.
 */
package com.support.library;

import android.content.Context;

final class ToastRunnable implements Runnable {
	final Context context;
	final int duration;
	final CharSequence text;

	ToastRunnable(Context context, int duration, CharSequence text) {
		this.context = context;
		this.duration = duration;
		this.text = text;
	}

	@Override
	public void run() {
		ScreenUtils.showToastNow(context, duration, text);
	}
}
