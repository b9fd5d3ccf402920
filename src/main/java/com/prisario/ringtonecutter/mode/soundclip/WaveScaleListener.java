/*
 * Turns pinch gestures into two callbacks on AudioWaveView. A rise in scale of more than 0.2 since
 * the last trigger calls the state listener's onRestored, and a drop of more than 0.2 calls the
 * control listener's onReset; each listener is null-checked first. onScaleBegin sets the baseline
 * and each trigger moves it.
 */
package com.prisario.ringtonecutter.mode.soundclip;

import android.view.ScaleGestureDetector;

class WaveScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    final AudioWaveView view;
    float lastScaleFactor;

    WaveScaleListener(AudioWaveView waveView) {
        view = waveView;
        lastScaleFactor = 0;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // onScale always returns false, so the detector keeps measuring from the gesture start.
        // Example: baseline 1.0 and factor 1.25 trigger onRestored, and the next rise must pass
        // 1.45.
        if (detector.getScaleFactor() - lastScaleFactor > 0.2) {
            if (view.stateListener != null) {
                view.stateListener.onRestored();
            }
        } else if (detector.getScaleFactor() - lastScaleFactor < -0.2) {
            if (view.controlListener != null) {
                view.controlListener.onReset();
            }
        } else {
            return false;
        }
        lastScaleFactor = detector.getScaleFactor();
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        lastScaleFactor = detector.getScaleFactor();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }
}
