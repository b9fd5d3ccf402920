/*
 * Draws two translucent blue bars: a background filling the view and a progress bar from the left
 * edge to width * position / duration. setTimes stores the times and rebuilds both rects.
 * setPosition moves only the progress bar and does not store the new position, so a later size
 * change redraws at the last setTimes position. onMeasure and onSizeChanged keep the size fields
 * current.
 */
package com.prisario.ringtonecutter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class AudioPlayProgressView extends View {

    private Paint bgPaint, progressPaint;
    private Rect bgRect, progressRect;
    private long duration, position;
    private int viewWidth, viewHeight;

    public AudioPlayProgressView(Context context) {
        super(context);
        initPaints();
    }

    public AudioPlayProgressView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaints();
    }

    /**
     * This constructor also runs initPaints, so the paints and rects are ready for drawing.
     */
    public AudioPlayProgressView(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        initPaints();
    }

    public void initPaints() {
        bgPaint = new Paint();
        progressPaint = new Paint();
        // Colours are in #AARRGGBB form; the progress bar has alpha 0x40, twice the background's
        // 0x20.
        bgPaint.setColor(Color.parseColor("#2047abff"));
        progressPaint.setColor(Color.parseColor("#4047abff"));
        bgRect = new Rect();
        progressRect = new Rect();
    }

    public void setPosition(long pos) {
        // Example: width 800, pos 30000 and duration 60000 give 400; a duration of 0 gives an
        // empty bar. The product is a long.
        int position = (int) (duration > 0 ? (viewWidth * pos) / duration : 0);
        progressRect.left = 0;
        progressRect.right = position;
        progressRect.bottom = viewHeight;
        progressRect.top = 0;
        postInvalidate();
    }

    public void setTimes(long duration, long position) {
        this.duration = duration;
        this.position = position;
        // Before layout viewWidth is 0, so the rects stay empty until onSizeChanged rebuilds them.
        updateRects(duration, position);
    }

    public void updateRects(long duration, long pos) {
        int position = (int) (duration > 0 ? (viewWidth * pos) / duration : 0);
        bgRect.left = 0;
        bgRect.right = viewWidth;
        bgRect.top = 0;
        bgRect.bottom = viewHeight;

        progressRect.left = 0;
        progressRect.right = position;
        progressRect.bottom = viewHeight;
        progressRect.top = 0;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(bgRect, bgPaint);
        canvas.drawRect(progressRect, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw,
                                 int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        viewWidth = width;
        viewHeight = height;
        // Rebuilds the rects with the stored times now that the size is known.
        updateRects(duration, position);
    }

}
