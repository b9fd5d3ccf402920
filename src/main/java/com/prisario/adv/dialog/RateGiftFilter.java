/*
 * Filter for RateDialog that accepts only gifts marked as submitted or clicked.
 */
package com.prisario.adv.dialog;

import com.prisario.appwall.GiftEntity;

class RateGiftFilter implements com.prisario.appwall.data.GiftFilter {
    final RateDialog owner;
    RateGiftFilter(RateDialog owner) {
        this.owner = owner;
    }
    @Override
    public boolean accept(GiftEntity entity) {
        return entity.isSubmitted() || entity.isClicked();
    }
}
