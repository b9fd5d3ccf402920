/*
 * Draws a one-line time ruler: a fixed zero label at the left, the position label near its
 * proportional x, and the duration label right-aligned. setTimes only stores the two times. Label
 * text and x positions are worked out in onSizeChanged, so the times must be set before the view
 * is sized. Until then only the zero label is drawn.
 */
package com.prisario.ringtonecutter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.audio.PrefsHelper;
import lib.common.ui.DimenUtil;

public class AudioMixTopTextView extends View {
    private long position, duration;
    private Context context;
    private Paint textPaint;
    private int positionX, durationX;
    private int viewWidth;
    private String positionText, durationText;

    public AudioMixTopTextView(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    public AudioMixTopTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initPaint();
    }

    /**
     * This constructor also sets up the paint.
     */
    public AudioMixTopTextView(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        this.context = context;
        initPaint();
    }

    public int measureTextWidth(String text) {
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }


    public void initPaint() {
        textPaint = new Paint();
        textPaint.setTextSize(DimenUtil.dp2px(context, 12));
        textPaint.setColor(0xff888888);
        textPaint.setAntiAlias(true);
    }

    public void setTimes(long duration, long position) {
        this.duration = duration;
        this.position = position;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textHeight = textPaint.getTextSize() + 4;
        float y = DimenUtil.getTextBaseline(textPaint, (textHeight / 2));
        canvas.drawText("00:00.0", 0, y, textPaint);
        // The texts stay null until a size change with a positive duration has computed them.
        if (positionText == null || durationText == null) {
            return;
        }
        canvas.drawText(positionText, positionX, y, textPaint);
        canvas.drawText(durationText, durationX, y, textPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        if (duration > 0) {
            // Proportional x of the position: width 1000, position 15000 and duration 60000 give
            // 250.
            int postX = (int) (viewWidth * position / duration);
            durationText = PrefsHelper.formatDuration(duration);
            positionText = PrefsHelper.formatDuration(position);
            // If the position label's right edge plus an 8dp gap would reach the duration label,
            // it is placed two duration-label widths plus 10dp in from the right.
            if (viewWidth - (postX + measureTextWidth(positionText) / 2) - DimenUtil.dp2px(context, 8) <= measureTextWidth(durationText)) {
                positionX = viewWidth - measureTextWidth(durationText) * 2 - DimenUtil.dp2px(context, 10);
            } else if (postX - measureTextWidth("00:00.0") / 2 <= measureTextWidth("00:00.0")) {
                positionX = measureTextWidth("00:00.0") + DimenUtil.dp2px(context, 10);
            } else {
                positionX = postX - measureTextWidth(positionText) / 2;
            }
            // Duration label right-aligned with a 2dp margin.
            durationX = viewWidth - measureTextWidth(durationText) - DimenUtil.dp2px(context, 2);
        }
    }
}
