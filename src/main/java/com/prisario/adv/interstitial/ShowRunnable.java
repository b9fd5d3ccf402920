/*
 * Deferred show step for ConditionalShower, run directly or handed to RateDialog. With an agent,
 * it attaches a new AfterCloseListener and shows the ad; with no agent, it runs the close callback
 * straight away.
 */
package com.prisario.adv.interstitial;

import com.prisario.adv.agent.InterstitialAdAgent;

class ShowRunnable implements Runnable {
	final ConditionalShower shower;
	final InterstitialAdAgent agent;

	ShowRunnable(ConditionalShower shower, InterstitialAdAgent agent) {
		this.shower = shower;
		this.agent = agent;
	}

	@Override
	public void run() {
		if (agent != null) {
			agent.addListener(new AfterCloseListener(this));
			agent.show(null);
		} else if (shower.onClosedCallback != null) {
			shower.onClosedCallback.run();
		}
	}
}
