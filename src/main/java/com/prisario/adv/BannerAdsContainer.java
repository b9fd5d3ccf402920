/*
 * The banner agent exists only between attach and detach: it is created once on attach and
 * released on detach, so attaching again builds a fresh one.
 */
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.prisario.adv.agent.BannerAdAgent;
import com.prisario.adv.agent.BaseAdAgent;

/**
 * Shows the banner of the ADMOB_BANNER group while attached; it stays empty when no banner fills.
 */
public class BannerAdsContainer extends LinearLayout {
    private BaseAdAgent agent;

    public BannerAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped in the layout editor. The null check prevents a second agent while one is held.
        if (agent == null && !isInEditMode()) {
            agent = BaseAdAgent.createAgent(getContext(), "ADMOB_BANNER");
            // Only a banner agent gets the container and a load; an agent of another kind is kept
            // unused until detach.
            if (agent instanceof BannerAdAgent) {
                ((BannerAdAgent) agent).setContainer(this);
                agent.load();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (agent != null) {
            agent.release();
            // Cleared after release so that the next attach creates a new agent.
            agent = null;
        }
        super.onDetachedFromWindow();
    }
}
