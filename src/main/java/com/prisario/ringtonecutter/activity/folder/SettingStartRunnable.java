/*
 * Sets the ad-enabled preference to true, then opens SettingActivity from the host fragment's
 * activity.
 */
package com.prisario.ringtonecutter.activity.folder;

import com.prisario.ringtonecutter.activity.SettingActivity;
import com.support.library.AndroidUtil;
import app.audio.PrefsHelper;

class SettingStartRunnable implements Runnable {
	final MainFragment host;


	@Override
	public void run() {
		PrefsHelper.setAdEnabled(true);
		AndroidUtil.start(this.host.activity, SettingActivity.class);
	}

	SettingStartRunnable(MainFragment host) {
		this.host = host;
	}
}
