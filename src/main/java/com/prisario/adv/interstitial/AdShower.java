/*
 * Base type for strategies that decide whether an interstitial agent may be shown, and then show
 * it.
 */
package com.prisario.adv.interstitial;

import com.prisario.adv.agent.InterstitialAdAgent;

/**
 * 广告的展示类
 * 
 */
public abstract class AdShower {

	public abstract boolean isAvailable();

	public abstract void show(InterstitialAdAgent ad, boolean checkAppWall);

}
