/*
 * Main-thread runnable that passes a load's state code and entity list, which may be null, to the
 * loader's listener through GiftDataSource.onGiftsLoaded, and does nothing when no listener is
 * set.
 */
package com.prisario.appwall.gift.loader;

import com.prisario.appwall.data.GiftDataSource;

import java.util.List;

class ResultNotifier implements Runnable {

	final GiftLoader manager;
	final int state;
	final List entities;
	
	ResultNotifier(GiftLoader manager, int state, List entities) {
		this.manager = manager;
		this.state = state;
		this.entities = entities;
	}
	
	@Override
	public void run() {
		if (manager.listener != null) {
			((GiftDataSource)manager.listener).onGiftsLoaded(state, entities);
		}
	}

}
