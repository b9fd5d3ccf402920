/*
 * Lazily created singleton that owns the interstitial loader. init must run first: until then no
 * loader exists, so preloads are dropped, setShower hands over no ad and show reports a failed
 * load at once. setShower passes an already loaded ad to an AdShower. show starts a new load and,
 * through ShowOnLoadListener, shows the ad once it has loaded.
 */
package com.prisario.adv;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.prisario.adv.agent.AdLifecycleCallbacks;
import com.prisario.adv.agent.AdStateListener;
import com.prisario.adv.agent.BaseAdAgent;
import com.prisario.adv.agent.InterstitialAdAgent;
import com.prisario.adv.interstitial.AdShower;
import com.prisario.adv.interstitial.InterstitialOptions;
import com.prisario.adv.loader.AdLoader2;
import com.prisario.adv.util.AdPreferences;

/**
 * Entry point of the ads: preloads the interstitials and hands a loaded one (or none) to the
 * shower that decides what to show.
 */
public class AdvManager {
    private static AdvManager instance;

    /**
     * Default settings until init replaces them.
     */
    private AdvConfig config = new AdvConfig();
    private AdLoader2 loader;

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized AdvManager getInstance() {
        if (instance == null) {
            instance = new AdvManager();
        }
        return instance;
    }

    /**
     * Counts this open of the app and follows the activities to notice returns from the
     * background.
     */
    public void init(Context context, AdvConfig config) {
        // The config is replaced on every call. The loader, the open count and the lifecycle
        // callbacks are set up only on the first call, so a second init doesn't count another
        // open.
        this.config = config;
        Context appContext = context.getApplicationContext();
        if (loader == null) {
            loader = new AdLoader2(appContext);
            AdPreferences.addOpenCount(appContext);
            if (appContext instanceof Application) {
                ((Application) appContext).registerActivityLifecycleCallbacks(new AdLifecycleCallbacks());
            }
        }
    }

    /**
     * Ads are ready to be asked for once init has run.
     */
    public boolean isAdReady() {
        return loader != null;
    }

    public boolean isIntervalEnabled() {
        return config.isIntervalEnabled();
    }

    /**
     * Preloads an ad for each of these groups.
     */
    public void setInterstitialIds(String... groupNames) {
        // Before init nothing is preloaded, and the groups are not kept for later.
        if (loader == null) {
            return;
        }
        for (String groupName : groupNames) {
            loader.preload(groupName);
        }
    }

    /**
     * Hands the preloaded interstitial of the group, if one is loaded, to the shower when the
     * shower is available; otherwise the shower goes on without an ad.
     */
    public void setShower(String groupName, AdShower shower) {
        if (shower.isAvailable()) {
            // A loaded agent of another kind is treated as no ad.
            BaseAdAgent agent = loader != null ? loader.load(groupName, true, true) : null;
            InterstitialAdAgent ad = agent instanceof InterstitialAdAgent ? (InterstitialAdAgent) agent : null;
            // With no ad, the shower may offer a gift page instead.
            shower.show(ad, ad == null);
        } else {
            // An unavailable shower still gets a call, with no ad and the second flag false.
            shower.show(null, false);
        }
    }

    /**
     * Loads an interstitial of the group and shows it once loaded; the options' listener hears
     * the outcome, a failed load included.
     */
    public void show(String groupName, InterstitialOptions options) {
        AdStateListener listener = options.getListener();
        // Disabled options or a missing loader skip loading entirely.
        BaseAdAgent agent = options.isEnabled() && loader != null ? loader.load(groupName, false, false) : null;
        // Covers both no agent and an agent of another kind: the listener hears of a failed load
        // at once, and nothing is shown.
        if (!(agent instanceof InterstitialAdAgent)) {
            if (listener != null) {
                listener.onAdLoaded(false);
            }
            return;
        }
        if (listener != null) {
            agent.addListener(listener);
        }
        // The caller's listener is added before the one that shows the ad.
        agent.addListener(new ShowOnLoadListener(agent, options.getActivity()));
    }

    /**
     * Shows the agent as soon as it has loaded.
     */
    static class ShowOnLoadListener implements AdStateListener {
        private final BaseAdAgent agent;
        private final Activity activity;

        ShowOnLoadListener(BaseAdAgent agent, Activity activity) {
            this.agent = agent;
            this.activity = activity;
        }

        @Override
        public void onAdLoaded(boolean succeed) {
            // Shows only on success and only while the activity is not finishing; a failed load
            // shows nothing.
            if (succeed && !activity.isFinishing()) {
                agent.show(activity);
            }
        }

        @Override
        public void onAdUsed() {
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdOpened() {
        }
    }
}
