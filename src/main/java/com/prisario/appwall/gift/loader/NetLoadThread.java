/*
 * Background net load: with a connected network and a non-null source, it fetches the server
 * version config from a main address and then a backup one, and stores the intervals and the fetch
 * time. If the version changed or an update is forced, it downloads the regular and pop-up game
 * gift lists, trying each source's primary URL first and then its secondary one. Non-empty lists
 * are saved to their stores, and the regular list is reread by version for the listener. Every
 * path ends by clearing netLoading and posting a STATE_NET result, which is null whenever no
 * regular list was saved.
 */
package com.prisario.appwall.gift.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.adv.config.IntervalConfig;
import com.prisario.appwall.AppWallImageSource;
import com.prisario.appwall.game.GameGiftStore;
import com.prisario.appwall.gift.GiftDBManager;
import com.prisario.appwall.model.GiftVersion;
import com.prisario.appwall.util.GiftFetcher;
import com.support.library.MainHandler;
import lib.common.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

class NetLoadThread extends Thread {

	final GiftLoader manager;
	final Context context;
	final AppWallImageSource source;
	final boolean forceUpdate;

	NetLoadThread(GiftLoader loader, Context context, AppWallImageSource source, boolean forceUpdate) {
		this.manager = loader;
		this.context = context;
		this.source = source;
		this.forceUpdate = forceUpdate;
	}
	
	@Override
	public void run() {
		GiftListLoader listLoader = new GiftListLoader();

		List entities = null;
		Context context = this.context;
		AppWallImageSource source = this.source;
		boolean forceUpdate = this.forceUpdate;
		//检查网络是否可用
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		boolean connected = false;
		if (cm != null) {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			// Counts as connected only when an active network reports both isConnected and the
			// CONNECTED state; a null ConnectivityManager counts as offline.
			if (networkInfo != null && networkInfo.isConnected() && networkInfo.getState() ==
					NetworkInfo.State.CONNECTED) {
				connected = true;
			}
		}		
		if (connected && source != null) {
			//获取最新版本号
			GiftVersion version = GiftFetcher.fetchVersion("https://config.example/giftconfig.xml");
			if (version == null) {
				version = GiftFetcher.fetchVersion("https://config-backup.example/giftconfig.xml");
			}

			// An empty version string is treated like a failed fetch, because lists are saved and
			// reread under that version.
			if (version != null && !TextUtils.isEmpty(version.getVersion())) {
				//+保存分类间隔配置
				IntervalConfig.update(context, version.getClassifyIntervalList());
				
				long interval = version.getInterval();
				long subInterval = version.getSubInterval();
				SharedPreferences prefs = AppWallPrefs.getPreferences();
				if (prefs != null) {
					prefs.edit().putLong("interval", interval).putLong("subInterval", subInterval).apply();
				}
				
				// lastTime is written after every successful version fetch, even when no list is
				// downloaded afterwards.
				long now = System.currentTimeMillis();
				prefs = AppWallPrefs.getPreferences();
				if (prefs != null) {
					prefs.edit().putLong("lastTime", now).apply();
				}

				String versionLocal = AppWallPrefs.getVersion();
				// On the first run the stored version is empty, so any non-empty server version
				// counts as changed.
				String versionNet = version.getVersion();
				
				//+判断版本是否更新
				if (forceUpdate || !versionNet.equals(versionLocal)) {
					//++检查是否切换广告源
					prefs = AppWallPrefs.getPreferences();
					// isUrlChanged compares the URL recorded by the last successful regular list
					// load with the current secondary URL; when it reports a change, the source's
					// cache is cleared before refetching.
					if (CommonUtil.isUrlChanged(prefs != null ? prefs.getString("lastUrl", "") : "", source.getSecondaryUrl())) {
						source.clearCache();
					}

					final String versionNetFinal = versionNet;
					// Collects the regular list; the secondary URL is tried only when the primary
					// one yields nothing.
					ArrayList localList = new ArrayList();
					//加载主url列表
					if (!listLoader.loadGiftList(context, localList, source.getPrimaryUrl(), source.getPrimaryBaseUrl(), source.getCategory(), version, false)) {
						//加载备url列表
						listLoader.loadGiftList(context, localList, source.getSecondaryUrl(), source.getSecondaryBaseUrl(), source.getCategory(), version, false);
					}

					//++加载弹窗游戏列表
					AppWallImageSource gameSource = GiftFetcher.loadConfig(context, "pop_game.properties", null);
					// The game config is optional; without it only the regular list is refreshed.
					if (gameSource != null) {
						prefs = AppWallPrefs.getPreferences();
						if (CommonUtil.isUrlChanged(prefs != null ? prefs.getString("lastUrl2", "") : "", gameSource.getSecondaryUrl())) {
							gameSource.clearCache();
						}
						ArrayList netEntities = new ArrayList();
						//加载主url列表
						if (!listLoader.loadGiftList(context, netEntities, gameSource.getPrimaryUrl(), gameSource.getPrimaryBaseUrl(), gameSource.getCategory(), version, true)) {
							//加载备url列表
							listLoader.loadGiftList(context, netEntities, gameSource.getSecondaryUrl(), gameSource.getSecondaryBaseUrl(), gameSource.getCategory(), version, true);
						}
						if (!netEntities.isEmpty()) {
							// Game entries are saved, reread under the new version, and their
							// icons are queued for caching on the main handler 200 ms later.
							GameGiftStore.getInstance().saveGifts(netEntities, false);
							List gameEntities = GameGiftStore.getInstance().loadGifts(context, versionNetFinal);
							//+一段时间后cache广告
							MainHandler.getInstance().postDelayed(new AdPreloader(listLoader, gameEntities), 200);
						}
					}
					
					//将网络列表存入缓存
					if (!localList.isEmpty()) {
						// The stored version moves forward only after the regular list is saved,
						// so an empty download keeps the old version and the next load tries
						// again.
						GiftDBManager.getInstance().saveGifts(localList, false);
						prefs = AppWallPrefs.getPreferences();
						if (prefs != null) {
							prefs.edit().putString("version", versionNetFinal).apply();
						}
						entities = GiftDBManager.getInstance().loadGifts(context, versionNetFinal);
					}
				} else {
					if (GiftFetcher.DEBUG) {
						Log.i("DataSource", "GiftNetLoader: version not changed");
					}
				}
			} else {
				if (GiftFetcher.DEBUG) {
					Log.i("DataSource", "GiftNetLoader: getVersion failed");
				}
			}
		} else if (GiftFetcher.DEBUG) {
			Log.i("DataSource", "GiftNetLoader: net disconnected");
		}
		// Cleared before posting, so the listener may start another net load from its callback.
		manager.netLoading = false;
		MainHandler.getInstance().post(new ResultNotifier(manager, LoadListener.STATE_NET, entities));
	}
}
