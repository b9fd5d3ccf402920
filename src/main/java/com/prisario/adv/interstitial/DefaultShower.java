/*
 * Shows an interstitial directly and registers itself as the ad's listener. With no ad, and with
 * the app wall allowed and enabled, it falls back to a gift page from GiftAdHelper, passing itself
 * as that page's listener. When neither an ad nor a gift is shown, it finishes the activity if
 * finishOnClose is set and runs the close callback at once. On an ad open it finishes the activity
 * early when finishOnClose is set; on close it runs the callback.
 */
package com.prisario.adv.interstitial;

import android.app.Activity;
import android.util.Log;

import com.prisario.adv.agent.AdStateListener;
import com.prisario.adv.agent.InterstitialAdAgent;
import com.prisario.adv.request.RequestBuilder;
import com.support.library.Logger;

/**
 * 默认的展示者
 *
 */
public class DefaultShower extends AdShower implements AdStateListener {

    public Activity activity;// 页面
    private boolean requestEnabled = true;// 没有广告时是否允许展示推荐礼物
    private Runnable onClosedCallback;
    private boolean finishOnClose;// 广告打开或没有广告的时候直接关闭页面

    @SuppressWarnings("unused")
    public DefaultShower(Activity activity) {
        this.activity = activity;
    }

    public DefaultShower setOnClosed(Runnable onClosed) {
        this.onClosedCallback = onClosed;
        return this;
    }

    public DefaultShower setFinishOnClose(boolean finishOnClose) {
        this.finishOnClose = finishOnClose;
        return this;
    }

    @Override
    public boolean isAvailable() {
        // No gating: every request is accepted, and LimitShower adds its own check on top.
        return true;
    }

    @Override
    public void show(InterstitialAdAgent ad, boolean checkAppWall) {
        if (ad != null) {
            // The listener goes on before show, so open and close events from that call are not
            // missed.
            ad.addListener(this);
            ad.show(null);
        } else if (checkAppWall && requestEnabled && RequestBuilder.isAppWallEnabled()) {
            // hasGift may change GiftAdHelper's selected gift as a side effect of loading.
            if (GiftAdHelper.hasGift()) {
                GiftAdHelper.show(activity, DefaultShower.this);
                // Returning here leaves finishing and the callback to the listener events handed
                // to the gift page.
                return;
            }
            // The finish comes before the callback, so the callback runs with the activity already
            // finishing.
            if (finishOnClose && activity != null) {
                activity.finish();
            }
            if (onClosedCallback != null) {
                onClosedCallback.run();
            }
        } else {
            if (finishOnClose && activity != null) {
                activity.finish();
            }
            if (onClosedCallback != null) {
                onClosedCallback.run();
            }
        }
    }

    public void onAdUsed() {
        if (Logger.debugEnabled) {
            Log.v(DefaultShower.class.getSimpleName(), "onAdUsed");
        }
    }

    public void onAdLoaded(boolean loaded) {
        if (Logger.debugEnabled) {
            Log.v(DefaultShower.class.getSimpleName(), "onAdLoaded:" + loaded);
        }
    }

    public void onAdClosed() {
        if (onClosedCallback != null) {
            onClosedCallback.run();
        }
        if (Logger.debugEnabled) {
            Log.v(DefaultShower.class.getSimpleName(), "onAdClosed");
        }
    }

    @Override
    public void onAdOpened() {
        // With finishOnClose the activity finishes as soon as the ad opens, not when it closes;
        // onAdClosed then only runs the callback.
        if (finishOnClose && activity != null) {
            activity.finish();
        }
        if (Logger.debugEnabled) {
            Log.v(DefaultShower.class.getSimpleName(), "onAdOpened");
        }
    }
}
