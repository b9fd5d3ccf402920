/*
 * Plain settings object passed to AdvManager.show. The activity is fixed, while the flag and the
 * listener can be set.
 */
package com.prisario.adv.interstitial;

import android.app.Activity;

import com.prisario.adv.agent.AdStateListener;

/**
 * How one interstitial is to be shown: from which activity, whether at all, and who hears of it.
 */
public class InterstitialOptions {
    private final Activity activity;
    /**
     * False by default, so AdvManager.show loads nothing until setEnabled(true) is called.
     */
    private boolean enabled;
    private AdStateListener listener;

    public InterstitialOptions(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public AdStateListener getListener() {
        return listener;
    }

    /**
     * May stay null, in which case AdvManager.show reports to no one.
     */
    public void setListener(AdStateListener listener) {
        this.listener = listener;
    }
}
