/*
 * Runs off the main thread over a snapshot list. It flips each entity's installed flag that
 * disagrees with AdImageLoader's check, and posts one NotifyDataTask to the main handler if any
 * flag changed.
 */
package com.prisario.appwall.data;

import com.prisario.adv.AdImageLoader;
import com.prisario.appwall.GiftEntity;
import com.support.library.MainHandler;

import java.util.List;

/**
 * 刷新状态
 */
class CheckStateTask implements Runnable {

    final GiftDataSource dataSource;
    final List entities;

    CheckStateTask(GiftDataSource dataSource, List gifts) {
        this.dataSource = dataSource;
        entities = gifts;
    }

    @Override
    public void run() {
        boolean changed = false;
        for (Object entity : entities) {
            GiftEntity giftEntity = (GiftEntity) entity;
            if (giftEntity.isInstalled() != AdImageLoader.isInstalled(dataSource.context, giftEntity.getPackageName())) {
                // The entities are the same objects held in the data source's list, so this flip
                // is visible there too.
                giftEntity.setInstalled(!giftEntity.isInstalled());
                changed = true;
            }
        }
        if (changed) {
            MainHandler.getInstance().post(new NotifyDataTask(this));
        }
    }
}
