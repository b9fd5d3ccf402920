/*
 * Holds the one ad setting read here, the interval flag, which is on unless changed.
 */
package com.prisario.adv;

/**
 * Settings of the ad module given at init.
 */
public class AdvConfig {
    // Every third open of the app shows no interstitial (DelayedShower).
    private boolean intervalEnabled = true;

    public boolean isIntervalEnabled() {
        return intervalEnabled;
    }
}
