/*
 * Handles the save-later toolbar, where the home item leads back to MainActivity. Every item, home
 * or not, is reported as consumed because true is always returned.
 */
package com.prisario.ringtonecutter.activity;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import audio.ringtonemaker.ringtone.cutter.R;

import app.audio.AdManager;
import app.audio.PrefsHelper;

import com.support.library.AndroidUtil;

class RingtoneSaveLaterMenuListener implements Toolbar.OnMenuItemClickListener {

    /**
     * {@link #activity}的引用
     */
    final RingtoneSaveLaterActivity activity;

    /**
     * Creates a new instance of RingtoneSaveLaterMenuListener.
     *
     * @param activity {@link #activity}的引用
     */
    RingtoneSaveLaterMenuListener(final RingtoneSaveLaterActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see androidx.appcompat.widget.Toolbar.OnMenuItemClickListener#onMenuItemClick(android.view.MenuItem)
     */
    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        if (item.getItemId() == R.id.menu_home) {
            // When PrefsHelper.isEnterApp() is true, MainActivity is started at once. Either way
            // an interstitial is requested, and its callback, RingtoneSaveLaterHomeRunnable, turns
            // ads off, starts MainActivity and finishes this activity.
            if (PrefsHelper.isEnterApp()) {
                AndroidUtil.start(activity, MainActivity.class);
                activity.finish();
            }
            AdManager.showInterstitialWithCallback(activity, false, new RingtoneSaveLaterHomeRunnable(this));
        }
        return true;
    }
}
