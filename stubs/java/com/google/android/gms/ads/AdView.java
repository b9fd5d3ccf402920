// Stand-in for Google Mobile Ads' AdView: the called members only; a load ends in
// onAdFailedToLoad (no fill) and the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // Unlike the real view, nothing is fetched; only no fill is reported.
        NoFill.answer(adListener);
    }

    public void destroy() {
        adListener = null;
    }
}
