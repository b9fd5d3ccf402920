/*
 * Runs on the IO executor and passes the gifts marked submitted in onGiftsLoaded to
 * GiftDBManager.updateGifts, together with a new SubmittedColumnSpec.
 */
package com.prisario.appwall.data;

import com.prisario.appwall.gift.GiftDBManager;
import com.prisario.appwall.gift.SubmittedColumnSpec;

import java.util.List;

class ReportGiftsTask implements Runnable {

    final List gifts;

    ReportGiftsTask(GiftDataSource dataSource, List gifts) {
        this.gifts = gifts;
    }

    @Override
    public void run() {
       GiftDBManager.getInstance().updateGifts(gifts, new SubmittedColumnSpec());
    }
}
