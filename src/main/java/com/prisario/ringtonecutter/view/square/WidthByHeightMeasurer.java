/*
 * Mirror of the height-by-width rule: keeps the measured height and sets width to height times
 * ratio, both EXACTLY. A ratio of 0 or less becomes 1. Height 300 with ratio 1.5 gives width 450.
 */
package com.prisario.ringtonecutter.view.square;

import android.view.View;

public class WidthByHeightMeasurer implements SizeCalculator {
	private float ratio;
	
	public WidthByHeightMeasurer(float ratio) {
		this.ratio = ratio <= 0f ? 1f : ratio;
	}
	
	@Override
	public int[] computeMeasureSpecs(int measuredWidth, int measuredHeight) {
		int heightSize = measuredHeight;
		int widthSize = (int) (heightSize * ratio);
		
		return new int[] { 
				View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.EXACTLY)};
	}
}
