// Stand-in for Google Mobile Ads' InterstitialAd: the called members only; a load ends in
// onAdFailedToLoad (no fill) and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        NoFill.answer(adListener);
    }

    /**
     * This method is empty, unlike the real show, and no ad ever loads.
     */
    public void show() {
    }
}
