/*
 * Draws a thin progress bar as two rounded rectangles: a translucent blue background across the
 * full width and an opaque blue fill from the left covering progress percent. setProgress computes
 * both rectangles from the size stored by onSizeChanged. The first onSizeChanged calls
 * setProgress(0), which replaces any progress set before layout.
 */
package com.prisario.ringtonecutter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import shared.common.ui.DimenUtil;

public class AudioMergerSeekBar extends View {
    /**
     * Makes only the first size change reset the bar.
     */
    private boolean needsInit = true;

    private int width;
    private int height;
    private int progress;

    private Paint bgPaint;
    private Paint progressPaint;
	private Context context;
    private RectF bgRect;
    private RectF progressRect;

    public AudioMergerSeekBar(Context context) {
        super(context);
        this.context = context;

        initPaints();
    }

    public AudioMergerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    /**
     * This constructor also runs initPaints, so the paints and rects are ready for setProgress and onDraw.
     */
    public AudioMergerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * progress is a percent. width × progress / 100 uses int math, e.g. width 300 and progress 33
     * give 99.
     */
    public void setProgress(int progress) {
        this.progress = progress;

        bgRect.left = 0;
        bgRect.right = width;
        bgRect.top = 0;
        bgRect.bottom = height;

        progressRect.left = 0;
        progressRect.top = 0;
        progressRect.bottom = height;
        progressRect.right = width * progress / 100;

        // postInvalidate can be called from a non-UI thread.
        postInvalidate();
    }

    public void initPaints() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        // Uses the same blue as the fill, with alpha 0x40, about 25% opacity.
        bgPaint.setColor(Color.parseColor("#4047abff"));

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(Color.parseColor("#47abff"));

        bgRect = new RectF();
        progressRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The background is drawn first so the fill paints on top. Both use a 4px corner radius.
        canvas.drawRoundRect(bgRect, 4, 4, bgPaint);
        canvas.drawRoundRect(progressRect, 4, 4, progressPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        // Height is fixed at 4dp instead of the measured h, so the bar fills only the top 4dp of
        // the view.
        this.height = DimenUtil.dpToPx(context, 4.0f);

        if (needsInit) {
            setProgress(0);
            needsInit = false;
        }
    }
}
