package com.prisario.ringtonecutter.mode.soundclip;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Passes flings to the AudioWaveView's control listener; other gestures keep the default behaviour.
 */
class WaveGestureListener extends GestureDetector.SimpleOnGestureListener {
    final AudioWaveView view;

    WaveGestureListener(AudioWaveView waveView) {
        view = waveView;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
        view.controlListener.onPositionChanged(vX);
        return true;
    }
}
