package com.prisario.ringtonecutter.activity;

import com.prisario.ringtonecutter.view.SeekListener;

class MixerBalanceListener implements SeekListener {

    /**
     * {@link #activity}的引用
     */
    final MixerViewActivity activity;

    /**
     * Creates a new instance of MixerBalanceListener.
     *
     * @param activity {@link #activity}的引用
     */
    MixerBalanceListener(final MixerViewActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see com.prisario.ringtonecutter.view.SeekListener#onSeek(int)
     */
    @Override
    public void onSeek(final int progress) {
        activity.volume2 = (float) progress / 100;
        activity.player2.setVolume(activity.volume2);
    }
}
