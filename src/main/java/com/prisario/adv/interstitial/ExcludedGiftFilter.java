/*
 * Returns true for gifts that are installed or app-wall-only; GiftAdHelper hands it to the data
 * source's filterGifts.
 */
package com.prisario.adv.interstitial;

import com.prisario.appwall.GiftEntity;

final class ExcludedGiftFilter implements com.prisario.appwall.data.GiftFilter {

	@Override
	public boolean accept(GiftEntity gift) {
		return gift.isInstalled() || gift.isAppWallOnly();
	}
}
