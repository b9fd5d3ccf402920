// Stand-in for Google Mobile Ads' AdLoader (native ads): the called members only; a load ends in
// onAdFailedToLoad (no fill), so no native ad is ever delivered.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class AdLoader {
    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // Unlike the real loader, nothing is requested; every load reports no fill and never
        // delivers a native ad.
        NoFill.answer(adListener);
    }

    public static final class Builder {
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
