/*
 * Theming layout with the same behavior as the color layout in this package. It registers with
 * SkinManager while attached, and on each theme callback either replaces a missing or plain-color
 * background or tints the existing drawable with a LightingColorFilter. Every constructor takes an
 * AttributeSet.
 */
package com.prisario.ringtonecutter.view.skin;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.media.store.SkinManager;

public class ThemeColorLinearLayout extends LinearLayout implements Skinnable {
    public ThemeColorLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeColorLinearLayout(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void applyThemeColor(int color) {
        Drawable drawable = getBackground();
        if (drawable == null || (drawable instanceof ColorDrawable)) {
            setBackgroundColor(-13750726);
        } else {
            LightingColorFilter filter = new LightingColorFilter(-13750726, 0x01);
            drawable.setColorFilter(filter);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Registration runs before super, and each add is paired with a remove in
        // onDetachedFromWindow, so a view leaves the listener set when it leaves the window.
        SkinManager.getInstance().addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        SkinManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }
}
