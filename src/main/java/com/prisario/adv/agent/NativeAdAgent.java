/*
 * Loads an AdMob unified native ad and hands it to a NativeAdsContainer for display. Success
 * arrives through NativeAdLoadedListener, which stores the ad and calls notifyLoaded, while
 * failures, opens and closes come through the shared adListener. A final failure or a release
 * clears the container and destroys the ad.
 */
package com.prisario.adv.agent;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.adv.request.AdRequestManager;
import com.prisario.adv.request.AdmobIdGroup;
import com.support.library.Logger;

public class NativeAdAgent extends BaseAdAgent {
    /**
     * Package-private so that NativeAdLoadedListener can read the container and store the loaded
     * ad.
     */
    NativeAdsContainer container;
    UnifiedNativeAd nativeAd;
    private AdLoader adLoader;

    @Override
    protected void notifyLoaded(boolean succeed) {
        super.notifyLoaded(succeed);
        // After a final failure nothing remains to show, so this cleans up the same way destroyAd
        // does.
        if (!succeed) {
            if (container != null) {
                container.removeAllViews();
                container = null;
            }
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }
        }
    }

    public NativeAdAgent(Context context, AdmobIdGroup admobIdGroup) {
        super(context, admobIdGroup);
    }

    public void setContainer(NativeAdsContainer nativeAdsContainer) {
        this.container = nativeAdsContainer;
    }

    @Override
    protected boolean showAd(Activity activity) {
        // Needs both a target container and a loaded ad; otherwise show leaves the state at 2.
        if (container == null || nativeAd == null) {
            if (Logger.debugEnabled) {
                Log.v("NativeAdAgent", "showAd failed!");
            }
            return false;
        }
        if (Logger.debugEnabled) {
            Log.v("NativeAdAgent", "showAd succeed!");
        }
        container.setNativeAd(nativeAd);
        return true;
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public void loadNext() {
        if (!pendingIds.isEmpty()) {
            String adUnitId = (String) pendingIds.remove(0);
            // One AdLoader is built per attempt: success goes to NativeAdLoadedListener, and
            // failure goes to adListener, which retries with the next id. Video in the ad starts
            // with sound on.
            adLoader = new AdLoader.Builder(getContext(), adUnitId).forUnifiedNativeAd(new NativeAdLoadedListener(this)).withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(false).build()).build()).withAdListener(adListener).build();
            adLoader.loadAd(AdRequestManager.buildAdRequest());
            if (Logger.debugEnabled) {
                Log.v("NativeAdAgent", "loadAdByOrder:" + toString());
            }
        }
    }

    @Override
    protected void destroyAd() {
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
