/*
 * Holds the settings for a ProgressDialog on top of the base DialogConfig: the message, indicator
 * and text sizes, spin animation settings, indicator drawable, and whether touches outside the
 * dialog pass through.
 */
package com.lb.library.progress;

import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;

import com.lb.library.dialog.DialogConfig;

/**
 * 对话框参数封装
 */
public class ProgressParams extends DialogConfig {

    public String message;
    /**
     * 旋转动画时长
     */
    public int duration;
    /**
     * 指示器尺寸
     */
    public int size;
    /**
     * 文字大小
     */
    public float textSize;
    /**
     * 旋转动画插值器
     */
    public Interpolator interpolator;
    /**
     * 旋转动画重复模式
     */
    public int repeatMode;
    /**
     * 当前文本跟指示器的顶部间隔
     */
    public int messageTopMargin;
    /**
     * 指示器Drawable
     */
    public Drawable indicatorDrawable;
    /**
     * 为false时对话框外的触摸事件传递给下层窗口
     */
    public boolean focusable;


    @Override
    public int hashCode() {
        // Mixes message, messageTopMargin, size and textSize into the base hash with the usual 31
        // multiplier; the animation fields, drawable and focusable are left out, so params that
        // differ only in those fields hash alike.
        int result = super.hashCode();
        result = (result * 31) + (message == null ? 0 : message.hashCode());
        result = (result * 31) + (messageTopMargin);
        result = (result * 31) + (size);
        result = (result * 31) + (Float.floatToIntBits(textSize));
        return result;
    }

}
