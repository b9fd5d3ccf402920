/*
 * Takes a successfully loaded native ad, stores it on its agent and marks the agent loaded. When a
 * container is already set, it shows the ad at once.
 */
package com.prisario.adv.agent;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

class NativeAdLoadedListener implements com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final NativeAdAgent agent;

    NativeAdLoadedListener(NativeAdAgent nativeAdAgent) {
        this.agent = nativeAdAgent;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
        // Stored before notifyLoaded so that show, which needs the state 2 that notifyLoaded sets,
        // finds the ad.
        this.agent.nativeAd = ad;
        this.agent.notifyLoaded(true);
        if (this.agent.container != null) {
            this.agent.show(null);
        }
    }
}
