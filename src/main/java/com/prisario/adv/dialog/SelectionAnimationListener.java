/*
 * Shows a pulsing star as selected for the length of its scale animation: selected on start and
 * cleared on end, using the view held by the owning ScaleAnimationTask.
 */
package com.prisario.adv.dialog;

import android.view.animation.Animation;

import com.support.library.SimpleAnimationListener;

class SelectionAnimationListener extends SimpleAnimationListener {
    final ScaleAnimationTask owner;
    SelectionAnimationListener(ScaleAnimationTask task) {
        this.owner = task;
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        owner.view.setSelected(false);
    }
    @Override
    public void onAnimationStart(Animation animation) {
        owner.view.setSelected(true);
    }
}
