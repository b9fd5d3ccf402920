/*
 * Rounded-corner frame whose size follows a SizeCalculator chosen from the square attributes. Type
 * 1 derives width from height, type 2 uses the shorter side, and any other value derives height
 * from width. The ratio defaults to 1.
 */
package com.prisario.ringtonecutter.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.prisario.ringtonecutter.R;

public class SquareCornerFrameLayout extends CornerFrameLayout {
	private SizeCalculator sizer;
	
	public SquareCornerFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		int type = 0;
		float ratio = 1f;
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.square);
			type = typedArray.getInt(0, 0);
			ratio = typedArray.getFloat(1, 1f);
			typedArray.recycle();
		}
		if (type == 1) {
			sizer = new WidthByHeightMeasurer(ratio);
		} else if (type == 2) {
			sizer = new MinSideMeasurer(ratio);
		} else {
			sizer = new HeightByWidthMeasurer(ratio);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (sizer != null) {
			// getDefaultSize yields the spec size for EXACTLY or AT_MOST and 0 for UNSPECIFIED.
			// Those sizes feed the calculator, and its EXACTLY specs go to FrameLayout, so
			// children are measured against them.
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
			int[] sizes = sizer.computeMeasureSpecs(getMeasuredWidth(), getMeasuredHeight());
			super.onMeasure(sizes[0], sizes[1]);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
