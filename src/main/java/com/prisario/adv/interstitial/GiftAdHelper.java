/*
 * Keeps one process-wide gift selection for the fallback gift page. loadGift keeps the current
 * gift while it is neither app-wall-only nor installed. Otherwise it takes the filtered list from
 * the app wall data source and picks the first gift whose index is above the last chosen one,
 * wrapping to the head. show opens the gift page and drops the gift after three showings, so the
 * next load moves on.
 */
package com.prisario.adv.interstitial;

import android.content.Context;

import com.prisario.adv.agent.AdStateListener;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftDisplayActivity;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.data.GiftDataSource;

import java.util.ArrayList;

/**
 * 展示推荐礼物广告,每展示3次后切换到下一个礼物
 *
 */
public class GiftAdHelper {

	private static int index = 0;// 当前礼物已展示的次数,达到3时重置
	/**
	 * Index of the last chosen gift; the next selection looks for the first gift above it in list
	 * order.
	 */
	private static int count = 0;
	private static GiftEntity gift;

	public static void show(Context context, AdStateListener listener) {
		loadGift();
		GiftDisplayActivity.start(context, gift, listener);
		// index goes 0→1→2 and keeps the gift; the third call reaches 3, resets it and clears the
		// gift so loadGift picks again.
		if (++index == 3) { // 1,2,3,1,2,3...
			index = 0;
			gift = null;
		}
	}

	public static boolean hasGift() {
		loadGift();
		boolean b = gift != null && !gift.isAppWallOnly() && !gift.isInstalled();
		return b;
	}

	public static void loadGift() {
		if (gift != null && !gift.isAppWallOnly() && !gift.isInstalled()) {
			return;
		}
		// Cleared before any early return, so a missing data source or an empty list leaves no
		// gift and hasGift reports false.
		gift = null;
		GiftDataSource db = AppWallManager.getInstance().getDataSource();
		if (db == null) {
			return;
		}
		ArrayList<GiftEntity> list = (ArrayList<GiftEntity>) db.filterGifts(new ExcludedGiftFilter());
		if (list.size() == 0) {
			return;
		}

		for (GiftEntity g : list) {
			// Example: indexes 2, 5 and 9 with count 5 pick 9; with count 9 none matches and the
			// head, 2, is taken.
			if (g.getIndex() > count) {
				gift = g;
				break;
			}
		}

		if (gift == null) {
			gift = list.get(0);
		} // 从头开始循环

		count = gift.getIndex();
	}
}
