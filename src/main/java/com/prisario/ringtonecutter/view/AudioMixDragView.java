/*
 * A draggable playhead: a vertical line with a round thumb at its foot and a time label above it,
 * mapped across the view's width to a span of audio time. Touches go from onTouchEvent to the
 * GestureDetector. onDown starts a drag only when the press lands on the thumb, and onScroll then
 * moves the line through updatePosition. updatePosition clamps x to minX..maxX, formats and places
 * the label, and reports progress to the PlaybackCallback. The scale (maxX, timePerPixel) comes
 * from setDuration and from the first onSizeChanged, and seekTo maps a time back to an x.
 */
package com.prisario.ringtonecutter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import app.audio.PrefsHelper;
import lib.common.ui.DimenUtil;

public class AudioMixDragView extends View implements GestureDetector.OnGestureListener {
    private Context context;
    private Paint textPaint, linePaint, circlePaint;
    /**
     * dragX is the line's x and thumbX the circle's x; updatePosition always leaves them equal.
     * textX is the label's left edge.
     */
    private float dragX, thumbX, textX;
    private float thumbY;
    /**
     * minX is the left inset (20dp) where time zero sits; maxX is the x of endTime, 20dp +
     * viewWidth * endTime / duration.
     */
    private float maxX, minX;
    /**
     * Lets onSizeChanged set up the geometry only once, so later size changes keep the current
     * position.
     */
    private boolean firstLayout = true;
    private Scroller scroller;
    private GestureDetector gestureDetector;
    private long duration, endTime;
    /**
     * Milliseconds per pixel of viewWidth, used to turn a drag offset from minX into a time.
     */
    private float timePerPixel;
    private String timeText = "00:00.0";
    private int thumbRadius;
    private int viewWidth;
    private int viewHeight;
    private int lineEndY;
    /**
     * True only while a gesture that began on the thumb is in progress; cleared by a press
     * elsewhere or by ACTION_UP.
     */
    private boolean dragging = false;
    private PlaybackCallback listener;

    public AudioMixDragView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public AudioMixDragView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }

    /**
     * This constructor also runs initView, so paints, scroller and gesture detector are ready
     * before the first draw or touch.
     */
    public AudioMixDragView(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        this.context = context;
        initView();
    }

    /**
     * Uses getTextBounds, so this is the width of the drawn glyphs rather than the paint's advance
     * width.
     */
    public int measureTextWidth(String text) {
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    public void initView() {
        textPaint = new Paint();
        linePaint = new Paint();
        circlePaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DimenUtil.dp2px(context, 12));
        textPaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(3);
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, this);
    }

    /**
     * Picks one of three cases: near the left edge, near the right edge, or in between, judged by
     * half the label width. A position of -1 means the time is derived from x; any other value is
     * shown as given.
     */
    public void updatePosition(float currentX, long position) {
        dragX = currentX;
        // Near the left edge the label is pinned at 20dp so it cannot slide off the left side.
        if (currentX <= minX + measureTextWidth(timeText) / 2) {
            if (dragX <= minX) {
                // At or left of minX the line snaps back to the 20dp inset and the label reads
                // zero.
                dragX = DimenUtil.dp2px(context, 20);
                timeText = "00:00.0";
            } else {
                // Time comes from timePerPixel times (x minus the left inset minX).
                timeText = position == -1 ? PrefsHelper.formatDuration((long) (timePerPixel * (dragX - minX)))
                        : PrefsHelper.formatDuration(position);
            }
            textX = DimenUtil.dp2px(context, 20);
        } else if (dragX >= maxX - measureTextWidth(timeText) / 2) {
            if (dragX >= maxX) {
                dragX = maxX;
                timeText = PrefsHelper.formatDuration(endTime);
                // Reaching the end reports onPlayStart during a drag and onPlayStop otherwise, for
                // example when seekTo lands there.
                if (!dragging) {
                    if (listener != null) listener.onPlayStop();
                } else {
                    if (listener != null) listener.onPlayStart();
                }
            } else {
                timeText = position == -1 ? PrefsHelper.formatDuration((long) (timePerPixel * (dragX - minX)))
                        : PrefsHelper.formatDuration(position);
            }
            // If maxX reaches the inset width, the label is right-aligned to maxX; otherwise it is
            // centred on the line but never left of 20dp.
            if (maxX >= viewWidth) {
                textX = maxX - measureTextWidth(timeText);
            } else {
                textX = dragX - measureTextWidth(timeText) / 2;
                if (textX < DimenUtil.dp2px(context, 20)) textX = DimenUtil.dp2px(context, 20);
            }
        } else {
            // In the middle the label is centred on the line, using the width of the label text as
            // it was before this call.
            textX = dragX - measureTextWidth(timeText) / 2;
            timeText = position == -1 ? PrefsHelper.formatDuration((long) (timePerPixel * (dragX - minX)))
                    : PrefsHelper.formatDuration(position);
        }
        thumbX = dragX;

        // Progress is reported only during a drag, so seekTo never echoes a time back. Example:
        // timePerPixel 60 and dragX = minX + 250 report 15000 ms; positions past either end clamp
        // to 0 or endTime.
        if (dragging && listener != null) {
            if (thumbX <= minX) listener.onProgress(0);
            else if (thumbX >= maxX) listener.onProgress(endTime);
            else listener.onProgress((long) (timePerPixel * (dragX - minX)));
        }
        // postInvalidate rather than invalidate, so this can also be called off the UI thread.
        postInvalidate();
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        boolean isThumb = false;
        // Adds the scroller's final x so that the hit test is done in scrolled content
        // coordinates.
        int left = scroller.getFinalX();
        int x = (int) (motionEvent.getX() + left);
        int y = (int) motionEvent.getY();
        // The hit area is the square of side 2 * thumbRadius around the thumb's centre, not the
        // circle itself.
        if (x >= thumbX - thumbRadius && x < thumbX + thumbRadius && y >= thumbY - thumbRadius && y < thumbY + thumbRadius)
            isThumb = true;

        if (isThumb) {
            dragging = true;
            postInvalidate();
        } else {
            dragging = false;
        }
        // Returning true for every press keeps the detector receiving the gesture, which onScroll
        // needs.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceX is the previous x minus the current x, so subtracting it follows the finger: a
        // move of 5 px to the right gives -5 and dragX grows by 5.
        if (dragging) updatePosition(dragX - distanceX, -1);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {
    }

    @Override
    public boolean onFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textHeight = textPaint.getTextSize() + 4;
        // Baseline is centred in a band as tall as the text size plus 4 px.
        float y = DimenUtil.getTextBaseline(textPaint, (textHeight / 2));
        canvas.drawText(timeText, textX, y, textPaint);
        // The line runs from just below the label's height (descent minus ascent) down to
        // lineEndY, the thumb's centre.
        canvas.drawLine(dragX, (int) Math.ceil(textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent), dragX, lineEndY, linePaint);
        canvas.drawCircle(thumbX, thumbY, thumbRadius, circlePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        // Width of the time scale, with 20dp removed on each side: for w = 1080 and 20dp = 60 px
        // this gives 960.
        viewWidth = w - DimenUtil.dp2px(context, 20) * 2;
        if (firstLayout) {
            // Example: viewWidth 960, endTime 30000 and duration 60000 give 960 * 30000 / 60000 +
            // 60 = 540; the long division truncates.
            if (duration > 0) maxX = (viewWidth * endTime)
                    / duration + DimenUtil.dp2px(context, 20);
            // Float division: duration 60000 over width 1000 gives 60 ms per pixel, keeping any
            // fraction.
            if (viewWidth > 0) timePerPixel = (float) duration / viewWidth;

            lineEndY = viewHeight - DimenUtil.dp2px(context, 10);
            thumbX = DimenUtil.dp2px(context, 20);
            thumbY = viewHeight - DimenUtil.dp2px(context, 10);
            dragX = DimenUtil.dp2px(context, 20);
            textX = DimenUtil.dp2px(context, 18);
            thumbRadius = DimenUtil.dp2px(context, 10);
            minX = dragX;
            // dragX equals minX here, so updatePosition takes the left-edge branch and resets the
            // label to zero.
            updatePosition(dragX, -1);
            firstLayout = false;
        }
    }

    /**
     * Moves the line and thumb back to the left inset without notifying the listener or changing
     * dragging.
     */
    public void reset() {
        dragX = DimenUtil.dp2px(context, 20);
        timeText = "00:00.0";
        textX = dragX;
        thumbX = dragX;
        postInvalidate();
    }

    /**
     * Acts only if the line is already at or past maxX; it re-lays the end label, pins the line to
     * maxX and reports onPlayStart.
     */
    public void snapToEnd() {
        if (dragX >= maxX) {
            timeText = PrefsHelper.formatDuration(endTime);
            if (maxX + measureTextWidth(timeText) / 2 > viewWidth) {
                textX = maxX - measureTextWidth(timeText);
            } else {
                textX = (maxX) - measureTextWidth(timeText) / 2;
                if (textX < DimenUtil.dp2px(context, 20)) textX = DimenUtil.dp2px(context, 20);
            }
            dragX = maxX;
            thumbX = dragX;
            if (listener != null) listener.onPlayStart();
            postInvalidate();
        }
    }

    /**
     * Before the first layout viewWidth is 0, so maxX becomes just 20dp and timePerPixel is left
     * alone until onSizeChanged recomputes both. Nothing is redrawn here.
     */
    public void setDuration(long duration, long endTime) {
        this.duration = duration;
        this.endTime = endTime;
        if (duration > 0) maxX = (viewWidth * endTime)
                / duration + DimenUtil.dp2px(context, 20);
        if (viewWidth > 0) timePerPixel = (float) duration / viewWidth;
    }

    public void setListener(PlaybackCallback listener) {
        this.listener = listener;
    }

    /**
     * Maps milliseconds to x: 960 * 15000 / 60000 + 60 = 300. With no duration x is 0, which
     * updatePosition clamps to the left; progress is passed through as the label time.
     */
    public void seekTo(int progress) {
        updatePosition(duration > 0 ? (viewWidth * progress) / duration
                + DimenUtil.dp2px(context, 20) : 0, progress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Ends the drag before the detector sees the release, so later updatePosition calls stop
        // reporting progress.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dragging = false;
        }
        return gestureDetector.onTouchEvent(event);
    }
}
