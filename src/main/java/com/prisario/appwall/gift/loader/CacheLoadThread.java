/*
 * Background thread for the cache load: it migrates the gift database, reads the gift list saved
 * under the stored version, then clears the loader's cacheLoading flag and posts a STATE_CACHE
 * result to the main thread.
 */
package com.prisario.appwall.gift.loader;

import android.content.Context;
import android.text.TextUtils;

import com.prisario.appwall.AppWallImageSource;
import com.prisario.appwall.gift.GiftDBManager;
import com.prisario.appwall.gift.GiftMigration;
import com.support.library.MainHandler;

import java.util.List;

class CacheLoadThread extends Thread {

	final GiftLoader manager;
	final Context context;
	final AppWallImageSource source;
	
	CacheLoadThread(GiftLoader loader, Context context, AppWallImageSource source) {
		this.manager = loader;
		this.context = context;
		this.source = source;
	}
	
	@Override
	public void run() {
		List entities = null;
		//数据库迁移
		GiftMigration.migrate(context, source);
		
		//从数据库加载礼物列表
		Context ctx = context;
		String version = AppWallPrefs.getVersion();
		// The version is written only after a net load saves a regular list, so before that
		// entities stays null and the listener receives null.
		if (!TextUtils.isEmpty(version)) {
			entities = GiftDBManager.getInstance().loadGifts(ctx, version);
		}
		// Cleared before posting, so a loadFromCache call made from the listener's callback can
		// start a new load.
		manager.cacheLoading = false;
		MainHandler.getInstance().post(new ResultNotifier(manager, LoadListener.STATE_CACHE, entities));
	}

}
