/*
 * Runs on a star view after its post delay. It scales the view from its own center up to 1.3 times
 * and back under PulseInterpolator, and SelectionAnimationListener toggles the view's selected
 * state during the run.
 */
package com.prisario.adv.dialog;

import android.view.View;
import android.view.animation.ScaleAnimation;

class ScaleAnimationTask implements Runnable {
    final int duration;
    final View view;
    ScaleAnimationTask(RatingStars stars, int duration, View view) {
        this.duration = duration;
        this.view = view;
    }
    @Override
    public void run() {
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so the 0.5 pivots put the scaling center at
        // the middle of the view.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.30f, 1.0f, 1.30f, 1, 0.5f, 1, 0.5f);
        scaleAnimation.setInterpolator(new PulseInterpolator());
        scaleAnimation.setDuration((long) duration);
        scaleAnimation.setAnimationListener(new SelectionAnimationListener(this));
        view.startAnimation(scaleAnimation);
    }
}
