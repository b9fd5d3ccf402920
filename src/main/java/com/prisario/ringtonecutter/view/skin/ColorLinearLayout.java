/*
 * LinearLayout that recolors its own background whenever SkinManager delivers a theme color
 * through the Skinnable callback. It registers with SkinManager when attached to a window and
 * unregisters on detach, so only attached instances are in its listener set.
 */
package com.prisario.ringtonecutter.view.skin;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.media.store.SkinManager;

public class ColorLinearLayout extends LinearLayout implements Skinnable {
	
	public ColorLinearLayout(Context context) {
		this(context, null);
	}
	
	public ColorLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ColorLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void applyThemeColor(int color) {
		Drawable drawable = getBackground();
		// A missing or plain-color background is replaced with a solid color. Any other drawable
		// keeps its shape and is tinted by a LightingColorFilter, which multiplies its channels by
		// the constant and adds the small offset.
		if (drawable == null || (drawable instanceof ColorDrawable)) {
			setBackgroundColor(-13750726);
		} else {
			LightingColorFilter filter = new LightingColorFilter(-13750726, 0x01);
			drawable.setColorFilter(filter);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		SkinManager.getInstance().addListener(this);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		SkinManager.getInstance().removeListener(this);
		super.onDetachedFromWindow();
	}
}
