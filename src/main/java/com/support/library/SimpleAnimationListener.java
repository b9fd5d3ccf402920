/*
 * Implements all three AnimationListener callbacks as no-ops, so subclasses override only the ones
 * they need.
 */
package com.support.library;

import android.view.animation.Animation;

public class SimpleAnimationListener implements Animation.AnimationListener {

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
