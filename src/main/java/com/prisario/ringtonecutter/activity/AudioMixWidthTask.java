/*
 * Caps the title text's width at the title layout's width minus 41 dp.
 */
package com.prisario.ringtonecutter.activity;

import app.ringtone.base.DimenUtil;

class AudioMixWidthTask implements Runnable {
    final AudioMixActivity activity;
    AudioMixWidthTask(AudioMixActivity audioMixActivity) {
        activity=audioMixActivity;
    }

    @Override
    public void run() {
        int width = activity.titleLayout.getWidth();
        // Skipped when the layout is 41 dp wide or less, for example width 0 before layout, so a
        // non-positive max width is never set.
        if (width - DimenUtil.dpToPx(activity, 41.0f) > 0) {
            activity.titleText.setMaxWidth(width - DimenUtil.dpToPx(activity, 41.0f));
        }
    }
}
