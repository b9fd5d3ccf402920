/*
 * Draws a solid line, strokeWidth pixels thick, along the bottom edge of an edit text. The
 * constructor reads the width, color and two flags from XML, with defaults of 1 dp and white. It
 * can enlarge the bottom padding so the text stays clear of the line. onDraw then paints the line
 * over the normal content.
 */
package com.lb.library.edit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.support.library.Attrs;

import core.common.util.DimenUtil;

public class CustomEditText extends AppCompatEditText {
	private int strokeWidth;
	private int strokeColor = Color.WHITE;
	private boolean useTextColor = true;
	private boolean adjustPadding = true;
	private final Rect bounds = new Rect();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokeWidth = DimenUtil.dp2px(context, 1.0f);
		if (attrs != null) {
			// Indices follow the order in Attrs.attrs: 0 and 1 are the two flags, 2 is the color
			// and 3 is the width.
			TypedArray a = getResources().obtainAttributes(attrs, Attrs.attrs);
			strokeWidth = a.getDimensionPixelOffset(3, strokeWidth);
			strokeColor = a.getColor(2, strokeColor);
			useTextColor = a.getBoolean(0, true);
			adjustPadding = a.getBoolean(1, true);
			a.recycle();
		}
		if (adjustPadding && getPaddingBottom() < strokeWidth) {
			setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), strokeWidth);
		}
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(strokeColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (strokeWidth > 0) {
			if (useTextColor) {
				paint.setColor(getCurrentTextColor());
			}
			bounds.set(0, 0, getWidth(), strokeWidth);
			// The offset adds the scroll position so the line stays at the visible bottom; a
			// height of 100 and a width of 3 give a band from scrollY+97 to scrollY+100.
			bounds.offsetTo(getScrollX(), getScrollY() + getHeight() - strokeWidth);
			canvas.drawRect(bounds, paint);
		}
	}

}
