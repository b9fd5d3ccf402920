/*
 * Main-thread runnable that tells the loader's listener, through GiftDataSource.dispatchLoadStart,
 * which kind of load has begun; it is skipped when the listener is null.
 */
package com.prisario.appwall.gift.loader;

import com.prisario.appwall.data.GiftDataSource;

class StateNotifier implements Runnable {

	final GiftLoader manager;
	final int state;
	
	StateNotifier(GiftLoader manager, int state) {
		this.manager = manager;
		this.state = state;
	}
	
	@Override
	public void run() {
		if (manager.listener != null) {
			((GiftDataSource)manager.listener).dispatchLoadStart(state);
		}
	}

}
