package com.prisario.ringtonecutter.activity;

import com.prisario.ringtonecutter.view.SeekListener;

/**
 * Maps the first track's 0-100 seek value to a 0.0-1.0 volume, e.g. 75 gives 0.75.
 */
class MixerVolumeListener implements SeekListener {

    /**
     * {@link #activity}的引用
     */
    final MixerViewActivity activity;

    /**
     * Creates a new instance of MixerVolumeListener.
     *
     * @param activity {@link #activity}的引用
     */
    MixerVolumeListener(final MixerViewActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see com.prisario.ringtonecutter.view.SeekListener#onSeek(int)
     */
    @Override
    public void onSeek(final int progress) {
        activity.volume1 = (float) progress / 100;
        activity.player1.setVolume(activity.volume1);
    }
}
