/*
 * Saves a gift's updated rate counter off the main thread through GiftDBManager.updateGift with a
 * RateShowColumnSpec; RateDialog submits this task to the IO executor.
 */
package com.prisario.adv.dialog;

import com.prisario.appwall.GiftEntity;

class GiftLoadTask implements Runnable {
    final RateDialog owner;
    final GiftEntity gift;
    GiftLoadTask(RateDialog owner, GiftEntity entity) {
        this.owner = owner;
        this.gift = entity;
    }
    @Override
    public void run() {
        com.prisario.appwall.gift.GiftDBManager.getInstance().updateGift(this.gift, new com.prisario.appwall.gift.RateShowColumnSpec());
    }
}
