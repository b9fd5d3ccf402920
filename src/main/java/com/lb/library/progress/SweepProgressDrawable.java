/*
 * Draws a ring whose colour sweeps from transparent to opaque white around its centre, for use as
 * the spinning indicator. The width and height fixed at construction set both the gradient centre
 * and the ring, and needsResize lets the owner detect when a new drawable is needed.
 */
package com.lb.library.progress;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;

/**
 * 扫描渐变的圆环进度指示器
 */
public class SweepProgressDrawable extends Drawable {

    private Paint paint;

    private int width;
    private int height;

    public SweepProgressDrawable(int width, int height, int strokeWidth) {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(strokeWidth);
        this.width = width;
        this.height = height;
        this.paint.setShader(new SweepGradient(width / 2, height / 2, 0x00000000, 0xffffffff));
    }

    /**
     * 给定尺寸是否与当前尺寸不同
     */
    public boolean needsResize(int w, int h) {
        return w != width || h != height;
    }

    @Override
    public void draw(Canvas canvas) {
        // The radius leaves room for half the stroke on each side so the ring stays inside the
        // bounds, e.g. 112 px with an 8 px stroke gives 52, reaching 56 at the outer edge.
        canvas.drawCircle(width / 2, height / 2, (Math.min(width, height) - paint.getStrokeWidth()) / 2, paint);
    }

    @Override
    public int getOpacity() {
        return 255 - Color.alpha(paint.getColor());
    }

    @Override
    public void setAlpha(int i) {
        paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
