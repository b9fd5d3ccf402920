/*
 * Plays an animator backwards: getInterpolation returns |1 - input|, so input 0 maps to 1, 0.25 to
 * 0.75, and 1 to 0.
 */
package com.prisario.file.view;

import android.view.animation.Interpolator;

/**
 * The reverser interpolator for in, out animator.
 */
class MirrorInterpolator implements Interpolator {
    final CircleIndicator indicator;

    MirrorInterpolator(CircleIndicator indicator, IndicatorMarker marker) {
        this.indicator = indicator;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) Math.abs(1.0f - input);
    }
}
