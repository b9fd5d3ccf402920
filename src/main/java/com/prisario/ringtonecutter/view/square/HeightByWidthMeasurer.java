/*
 * Size rule that keeps the measured width and sets height to width times ratio, both as EXACTLY
 * specs. A ratio of 0 or less becomes 1. Width 400 with ratio 0.5 gives height 200, and fractions
 * are truncated.
 */
package com.prisario.ringtonecutter.view.square;

import android.view.View;

public class HeightByWidthMeasurer implements SizeCalculator {
	private float ratio;
	
	public HeightByWidthMeasurer(float ratio) {
		this.ratio = ratio <= 0f ? 1f : ratio;
	}
	
	@Override
	public int[] computeMeasureSpecs(int measuredWidth, int measuredHeight) {
		int widthSize = measuredWidth;
		int heightSize = (int) (widthSize * ratio);
		
		return new int[] { 
				View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.EXACTLY)};
	}
}
