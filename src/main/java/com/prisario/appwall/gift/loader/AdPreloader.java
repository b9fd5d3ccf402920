/*
 * Runnable that walks a list of gift entities, casting each to GiftEntity, and asks the ad image
 * loader to cache the icon of every entity not yet installed.
 */
package com.prisario.appwall.gift.loader;

import com.prisario.adv.AdImageLoader;
import com.prisario.appwall.GiftEntity;

import java.util.List;

class AdPreloader implements Runnable {

	final List entities;
	
	AdPreloader(GiftListLoader manager, List entities) {
		this.entities = entities;
	}
	
	@Override
	public void run() {
		for (Object o : entities) {
			GiftEntity entity = (GiftEntity) o;
			if (!entity.isInstalled()) {
				//+cache广告图片
				AdImageLoader.preloadImage(entity.getIconUrl());
			}
		}
	}

}
