/*
 * Loads a full-screen AdMob interstitial, trying the group's ad unit ids one per loadNext call,
 * and shows it on demand. Opening and closing come back through the shared adListener, and closing
 * releases the agent, so each instance shows at most one interstitial.
 */
package com.prisario.adv.agent;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.InterstitialAd;
import com.prisario.adv.request.AdRequestManager;
import com.prisario.adv.request.AdmobIdGroup;
import com.support.library.Logger;

public class InterstitialAdAgent extends BaseAdAgent {
    private InterstitialAd interstitialAd;

    protected InterstitialAdAgent(Context context, AdmobIdGroup admobIdGroup) {
        super(context, admobIdGroup);
    }

    @Override
    protected boolean showAd(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show();
            // Reported to AdRequestManager as soon as show is called. BaseAdAgent.show reaches
            // here only in state 2, so the ad has loaded.
            AdRequestManager.onAdShown(getType());
            return true;
        }
        return false;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void loadNext() {
        if (!pendingIds.isEmpty()) {
            String adUnitId = (String) pendingIds.remove(0);
            interstitialAd = new InterstitialAd(getContext());
            interstitialAd.setAdUnitId(adUnitId);
            interstitialAd.setAdListener(adListener);
            interstitialAd.loadAd(AdRequestManager.buildAdRequest());
            if (Logger.debugEnabled) {
                Log.v("InterstitalAdAgent", "loadAdByOrder:" + toString());
            }
        }
    }

    @Override
    protected void destroyAd() {
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
    }
}
