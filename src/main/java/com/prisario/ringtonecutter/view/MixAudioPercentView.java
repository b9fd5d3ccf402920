/*
 * Draws a horizontal progress bar: a rounded background across the full view and a plain rectangle
 * filled from the left in proportion to progress over total. setProgress stores both values and
 * rebuilds the rectangles. onSizeChanged rebuilds them from the stored values, so the bar follows
 * a new size. onDraw only reads the prepared rectangles.
 */
package com.prisario.ringtonecutter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MixAudioPercentView extends View {

    private Paint backgroundPaint;
    private Paint progressPaint;
    private RectF backgroundRect;
    private Rect progressRect;
    private int viewWidth, viewHeight;
    /**
     * The last values passed to setProgress, kept so a resize can recompute the bar.
     */
    private long total;
    private long progress;

    public MixAudioPercentView(Context context) {
        super(context);
        initPaints();
    }

    public MixAudioPercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * This constructor also calls initPaints, so the paints and rects are ready before drawing.
     */
    public MixAudioPercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Public, but every constructor already calls it; calling it again replaces the rects with
     * empty ones until the next updateProgressRect.
     */
    public void initPaints() {
        backgroundPaint = new Paint();
        progressPaint = new Paint();

        backgroundPaint.setColor(Color.parseColor("#4047abff"));
        progressPaint.setColor(Color.parseColor("#47abff"));

        backgroundRect = new RectF();
        progressRect = new Rect();
    }

    public void setProgress(long total, long progress) {
        this.total = total;
        this.progress = progress;
        updateProgressRect(total, progress);
    }

    public void updateProgressRect(long total, long progress) {
        // Multiplying before dividing keeps precision in long arithmetic: width 300, total 200 and
        // progress 50 give 15000 / 200 = 75 pixels. A total of 0 or less draws an empty bar
        // instead of dividing by zero.
        int progressRight = total > 0 ? (int) (viewWidth * progress / total) : 0;
        backgroundRect.left = 0;
        backgroundRect.right = viewWidth;
        backgroundRect.top = 0;
        backgroundRect.bottom = viewHeight;
        progressRect.left = 0;
        progressRect.right = progressRight;
        progressRect.bottom = viewHeight;
        progressRect.top = 0;

        // postInvalidate lets setProgress be called from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is drawn first so the progress rectangle covers it.
        canvas.drawRoundRect(backgroundRect, 3, 3, backgroundPaint);
        canvas.drawRect(progressRect, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes recorded here are what updateProgressRect uses if setProgress comes before the
        // first size change.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        updateProgressRect(total , progress);
    }

}
