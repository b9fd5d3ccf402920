package com.prisario.adv.agent;

/**
 * Called at most once per state change, in the order loaded, used, opened, closed.
 */
public interface AdStateListener {
    void onAdUsed();

    void onAdLoaded(boolean succeed);

    void onAdClosed();

    void onAdOpened();
}
