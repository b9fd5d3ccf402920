/*
 * ViewPager whose page swiping can be switched off. When disabled, both touch methods return
 * false, so the pager neither intercepts nor handles touches and children get them unchanged.
 */
package com.prisario.ringtonecutter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class AudioMixerViewPager extends ViewPager {

    /**
     * Swiping is on by default.
     */
    private boolean scrollEnabled = true;

    public AudioMixerViewPager(Context context) {
        super(context);
    }

    public AudioMixerViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (scrollEnabled) return super.onInterceptTouchEvent(e);
        else return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (scrollEnabled) return super.onTouchEvent(e);
        else return false;
    }
}
