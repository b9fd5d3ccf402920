/*
 * Starts cache and net gift loads on their own threads. Each kind of load is guarded by a volatile
 * flag, so a second request of the same kind is ignored until the running one clears its flag.
 * Start and result notices reach the listener through runnables posted to the main handler.
 */
package com.prisario.appwall.gift.loader;

import android.content.Context;

import com.prisario.appwall.AppWallImageSource;
import com.support.library.MainHandler;

public class GiftLoader {

	LoadListener listener;
	volatile boolean netLoading;
	volatile boolean cacheLoading;
	
	public GiftLoader(LoadListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The flag is set on the caller's thread before the worker starts, so an immediate repeat call
	 * is already rejected.
	 */
	private void setLoadingState(int state) {
		if (state == LoadListener.STATE_NET) {
			netLoading = true;
		} else {
			cacheLoading = true;
		}
		MainHandler.getInstance().post(new StateNotifier(this, state));
	}
	
	public void loadFromCache(Context context, AppWallImageSource source) {
		if (cacheLoading) {
			return;
		}
		setLoadingState(LoadListener.STATE_CACHE);
		new CacheLoadThread(this, context, source).start();
	}
	
	public void loadFromNet(Context context, AppWallImageSource source, boolean forceUpdate) {
		if (netLoading) {
			return;
		}
		setLoadingState(LoadListener.STATE_NET);
		new NetLoadThread(this, context, source, forceUpdate).start();
	}

	public boolean isNetLoading() {
		return netLoading;
	}
}
