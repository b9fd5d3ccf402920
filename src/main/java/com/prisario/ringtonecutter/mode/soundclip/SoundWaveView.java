/*
 * Draws a scrollable waveform with a time ruler and a two-handle selection, and turns touch
 * gestures into handle drags or horizontal scrolling. SoundWaveData supplies the line segments,
 * time labels, content width (getLineCount) and zoom scale, and onSizeChanged rebuilds them for
 * each size and places the handles. Handle positions, masks and handle rects are in content
 * coordinates, so touch x is shifted by the scroller's target x before use. onDown picks the
 * gesture mode; onScroll, onFling and onSingleTapUp then act through moveLeftHandle,
 * moveRightHandle and scrollToPosition, which update state and request the redraw that onDraw
 * paints.
 */
package com.prisario.ringtonecutter.mode.soundclip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import audio.ringtonemaker.ringtone.cutter.R;
import base.common.util.DimenUtil;
import com.support.library.DrawableUtils;

import java.util.List;

public class SoundWaveView extends View implements GestureDetector.OnGestureListener {

    private final SoundWaveData waveModel;

    private Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint;
    private Paint markerPaint;

    private GestureDetector gestureDetector;
    private Scroller scroller;

    private int textColor;
    private int markerColor;
    private int selectedMarkerColor;
    private int backgroundColor;
    private int selectionColor;
    private int highlightColor;

    /**
     * Which handle the current drag moves; it also decides which marker and handle draw in the
     * selected colour and state.
     */
    private TouchTarget dragTarget = TouchTarget.DRAG_LEFT;
    /**
     * Handle x positions in content pixels; each move method clamps them against getPaddingLeft()
     * and getPaddingLeft() + getLineCount().
     */
    private float leftPosition = 0;
    private float rightPosition = 0;
    /**
     * Content x of the last single tap in scrolling mode, clamped to the waveform range by
     * onSingleTapUp.
     */
    private float touchPosition = 0;

    private float[][] waveLines;

    private boolean initialized;
    private Rect leftMaskRect;
    private Rect centerRect;
    private Rect rightMaskRect;
    private Drawable handleDrawable;
    private Rect leftHandleRect;
    private Rect rightHandleRect;
    /**
     * True when the current gesture started away from both handles, so movement scrolls the view
     * instead of dragging.
     */
    private boolean scrolling;

    /**
     * Divided by the zoom scale in getMinSelectionWidth to give the smallest gap allowed between
     * the handles.
     */
    private float minSelectionRatio = 0.1f;

    public SoundWaveView(Context c, AttributeSet attrs) {
        super(c, attrs);
        wavePaint.setColor(0xff00fff8);
        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setStrokeWidth(DimenUtil.dpToPx(c, 1));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(1);
        textPaint.setTextSize(DimenUtil.spToPx(c, 10));
        textPaint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(c, this);
        scroller = new Scroller(c);
        leftMaskRect = new Rect();
        centerRect = new Rect();
        rightMaskRect = new Rect();
        leftHandleRect = new Rect();
        rightHandleRect = new Rect();

        textColor = 0xdeffffff;
        markerColor = 0xccffffff;
        selectedMarkerColor = 0xfff9ec05;
        backgroundColor = 0x26000000;
        selectionColor = 0x00000000;
        highlightColor = 0xffFF0000;
        handleDrawable = DrawableUtils.createResourceSelector(c, new int[] {R.drawable.sound_clip_left, R.drawable.sound_clip_right});
        waveModel = new SoundWaveData(null);
    }

    /**
     * Without wholeSelection only the left handle moves, clamped between the left padding and the
     * right handle minus the minimum width. With wholeSelection both handles shift together, and
     * the right one is clamped at the content end, so the selection narrows there: with padding
     * 20, 1000 lines and a selection of 100..300, moving to 900 gives 900..1020. Masks and handle
     * rects are rebuilt afterwards, and with scroll set the view follows a handle that comes
     * within a tenth of the width of a visible edge.
     */
    private void moveLeftHandle(float newPos, boolean scroll, boolean wholeSelection) {
        float oldLeftPosition = leftPosition;
        if (!wholeSelection) {
            if (newPos < getPaddingLeft()) {
                newPos = getPaddingLeft();
            } else if (newPos > rightPosition - getMinSelectionWidth()) {
                newPos = rightPosition - getMinSelectionWidth();
            }
            leftPosition = newPos;
        } else {
            float selectionWidth = Math.max(0, rightPosition - oldLeftPosition);
            if (newPos < getPaddingLeft()) {
                newPos = getPaddingLeft();
            } else if (newPos > getPaddingLeft() + waveModel.getLineCount()) {
                newPos = getPaddingLeft() + waveModel.getLineCount();
            }
            leftPosition = newPos;
            rightPosition = leftPosition + selectionWidth;
            if (rightPosition > getPaddingLeft() + waveModel.getLineCount()) {
                rightPosition = getPaddingLeft() + waveModel.getLineCount();
            }
        }
        if (handleDrawable != null) {
            leftHandleRect.set(0, 0, handleDrawable.getIntrinsicWidth(), handleDrawable.getIntrinsicHeight());
            // The left handle sits just below the time ruler (text height plus 16), centred on its
            // line; the right handle is kept the same distance above the bottom.
            leftHandleRect.offsetTo((int) (leftPosition - leftHandleRect.width() / 2), (int) (getTextHeight() + 16));
        }
        leftMaskRect.set(0, 0, (int) (leftPosition), getHeight());
        if (handleDrawable != null) {
            rightHandleRect.set(0, 0, handleDrawable.getIntrinsicWidth(), handleDrawable.getIntrinsicHeight());
            rightHandleRect.offsetTo((int) (rightPosition - rightHandleRect.width() / 2),
                    (int) (getHeight() - rightHandleRect.height() - getTextHeight() - 16));
        }
        rightMaskRect.set((int) (rightPosition), 0, waveModel.getLineCount() + getPaddingLeft() + getPaddingRight(), getHeight());
        // Only the left edge of centerRect changes here; moveRightHandle sets its right edge.
        centerRect.set(leftMaskRect.right, 0, centerRect.right, getHeight());

        if (scroll) {
            int margin = getWidth() / 10;
            if (leftPosition < oldLeftPosition) {
                // Example: width 1000 (margin 100), target scroll 100 and handle at 150 ask for
                // -450, which scrollToPosition clamps to 0.
                if (leftPosition < scroller.getFinalX() + margin) {
                    scrollToPosition((int) (leftPosition - margin - getWidth() / 2), true);
                }
            } else {
                if (leftPosition > scroller.getFinalX() + getWidth() - margin) {
                    scrollToPosition((int) (leftPosition + margin - getWidth() / 2), true);
                }
            }
        }
        postInvalidate();
    }

    /**
     * Clamps the right handle to the content end and to at least the minimum width past the left
     * handle, then rebuilds the right mask and handle rect. With scroll set, a handle within a
     * tenth of the width of a visible edge is scrolled to the centre.
     */
    private void moveRightHandle(float newPos, boolean scroll) {
        float oldRightPosition = rightPosition;
        if (newPos > getPaddingLeft() + waveModel.getLineCount()) {
            newPos = getPaddingLeft() + waveModel.getLineCount();
            rightPosition = newPos;
        } else if (newPos < leftPosition + getMinSelectionWidth()) {
            rightPosition = leftPosition + getMinSelectionWidth();
        } else {
            rightPosition = newPos;
        }
        if (handleDrawable != null) {
            rightHandleRect.set(0, 0, handleDrawable.getIntrinsicWidth(), handleDrawable.getIntrinsicHeight());
            rightHandleRect.offsetTo((int) (rightPosition - rightHandleRect.width() / 2),
                    (int) (getHeight() - rightHandleRect.height() - getTextHeight() - 16));
        }
        rightMaskRect.set((int) (rightPosition), 0, waveModel.getLineCount() + getPaddingLeft() + getPaddingRight(), getHeight());
        centerRect.set(centerRect.left, 0, rightMaskRect.left, getHeight());

        if (scroll) {
            int margin = getWidth() / 10;
            if (rightPosition > oldRightPosition) {
                if (rightPosition > scroller.getFinalX() + getWidth() - margin) {
                    scrollToPosition((int) (rightPosition - getWidth() / 2), true);
                }
            } else if (rightPosition < oldRightPosition) {
                if (rightPosition < scroller.getFinalX() + margin) {
                    scrollToPosition((int) (rightPosition - getWidth() / 2), true);
                }
            }
        }
        postInvalidate();
    }

    /**
     * Aborting first makes getFinalX() the end of the previous scroll, which becomes the start of
     * this one. The target is clamped to 0..maxPos and set to 0 when the content fits the view;
     * 1000 lines, width 500 and paddings of 20 each give maxPos 540. Animated scrolls take 3 ms
     * per pixel, so 200 pixels last 600 ms.
     */
    private void scrollToPosition(int pos, boolean animate) {
        scroller.abortAnimation();
        int currentPos = scroller.getFinalX();
        int maxPos = waveModel.getLineCount() - getWidth() + getPaddingLeft() + getPaddingRight();
        if (currentPos < 0 || maxPos <= 0 || pos < 0) {
            pos = 0;
        } else if (pos > maxPos) {
            pos = maxPos;
        }
        int duration = (int) (Math.abs(pos - scroller.getFinalX()));
        if (!animate) {
            duration = 0;
        } else {
            duration *= 3;
        }
        scroller.startScroll(currentPos, 0, pos - currentPos, 0, duration);
        postInvalidate();
    }

    /**
     * Half-open bounds grown by radius on every side; onDown passes 8 pixels so handles are easier
     * to hit.
     */
    private boolean isPointInRect(Rect rect, int x, int y, int radius) {
        return x >= (rect.left - radius) && x < (rect.right + radius) && y >= (rect.top - radius) && y < rect.bottom + radius;
    }

    /**
     * Height reserved for one row of labels; adding 16 gives the y of the ruler line.
     */
    private float getTextHeight() {
        return textPaint.getTextSize() + 4;
    }

    @Override
    public void computeScroll() {
        // Applies the scroller's current x and keeps requesting frames until the scroll animation
        // ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Adding the scroller target converts touch x into content coordinates, matching the
        // handle rects.
        float pointX = scroller.getFinalX() + e.getX();
        int x = (int) (pointX);
        int y = (int) e.getY();
        // The left handle is tested first, so where both hit areas overlap it wins.
        if (isPointInRect(leftHandleRect, x, y, 8)) {
            dragTarget = TouchTarget.DRAG_LEFT;
            scrolling = false;
        } else if (isPointInRect(rightHandleRect, x, y, 8)) {
            dragTarget = TouchTarget.DRAG_RIGHT;
            scrolling = false;
        } else {
            scrolling = true;
        }
        postInvalidate();
        // Returning true keeps the gesture detector delivering the rest of this gesture.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Only taps that began away from the handles move the tap position; it is scrolled to the
        // centre when it lands within a fifth of the width of a visible edge.
        if (scrolling) {
            float oldTouchPosition = this.touchPosition;
            touchPosition = e.getX() + scroller.getFinalX();
            if (touchPosition > waveModel.getLineCount() + getPaddingLeft()) {
                touchPosition = waveModel.getLineCount() + getPaddingLeft();
            } else if (touchPosition < getPaddingLeft()) {
                touchPosition = getPaddingLeft();
            }
            int margin = getWidth() / 5;
            if (touchPosition > oldTouchPosition) {
                if (touchPosition > scroller.getFinalX() + getWidth() - margin) {
                    scrollToPosition((int) (touchPosition - (getWidth() / 2)), true);
                }
            } else if (touchPosition < oldTouchPosition) {
                if (touchPosition < scroller.getFinalX() + margin) {
                    scrollToPosition((int) (touchPosition - (getWidth() / 2)), true);
                }
            }
            postInvalidate();
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceX is the previous x minus the current one, so adding it scrolls with the finger
        // and subtracting it makes a handle follow the finger.
        if (scrolling) {
            scrollToPosition(scroller.getFinalX() + (int) distanceX, true);
            return true;
        } else {
            if (dragTarget == TouchTarget.DRAG_LEFT) {
                float oldLeftPosition = leftPosition;
                // Dragging the left handle moves the whole selection and keeps its width.
                moveLeftHandle(leftPosition - distanceX, true, true);
                Float.compare(oldLeftPosition, leftPosition);
                Float.compare(oldLeftPosition, rightPosition);
                return true;
            } else if (dragTarget == TouchTarget.DRAG_RIGHT) {
                float oldRightPosition = rightPosition;
                moveRightHandle(rightPosition - distanceX, true);
                Float.compare(oldRightPosition, rightPosition);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * Flings slower than 80 pixels per second are ignored; faster ones move the scroll target by
     * an eighth of the velocity, reversed, so -1600 adds 200 pixels.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (scrolling) {
            if (velocityX > 80.0f || velocityX < -80.0f) {
                velocityX = (float) (-velocityX / 8);
                int newX = scroller.getFinalX();
                scrollToPosition(newX + (int) velocityX, true);
            }
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width is skipped; otherwise lines are rebuilt for the new size, passing the ruler
        // height and the paddings.
        if (w > 0) {
            waveModel.buildLines(w, h, getTextHeight() + 16, getPaddingLeft(), getPaddingRight());
            if (waveModel.getSource() != null) {
                // Right is placed before left because the left handle clamps against
                // rightPosition. The first layout puts the right handle half a view width in;
                // later sizes reapply the same positions to rebuild the rects for the new height.
                if (!initialized) {
                    initialized = true;
                    moveRightHandle(getPaddingLeft() + getWidth() / 2f, false);
                    moveLeftHandle(getPaddingLeft() + getPaddingLeft() / waveModel.getPixelsPerSecond(), true, false);
                } else {
                    moveRightHandle(rightPosition, false);
                    moveLeftHandle(leftPosition, false, false);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // textPaint also paints the masks and centre rectangle below, so its text colour is
        // restored at each draw.
        textPaint.setColor(textColor);
        float[] lines = waveModel.getLines();
        // Without wave data only a centre line and the background tint are drawn.
        if (lines == null || lines.length == 0) {
            canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, textPaint);
            canvas.drawColor(backgroundColor);
            return;
        }
        waveLines = waveModel.getLinePoints();

        for (int i = 0; i < waveLines.length; i++) {
            // Segments whose x lies inside the selection get the bright wave colour; the others
            // use the wave_color resource.
            if (leftPosition <= waveLines[i][0] && rightPosition >= waveLines[i][0]) {
                wavePaint.setColor(0xff00fff8);
            } else {
                wavePaint.setColor(getContext().getResources().getColor(R.color.wave_color));
            }
            canvas.drawLine(waveLines[i][0], waveLines[i][1], waveLines[i][2], waveLines[i][3], wavePaint);
        }

        List<TimeMark> timeLabels = waveModel.getTimeLabels();
        float textHeight = getTextHeight();
        float offset = DimenUtil.getTextBaseline(textPaint, textHeight / 2);
        float textY = textHeight + 16;

        // Each label sits in the top text row, and its tick runs from the text height down to the
        // ruler line at textY.
        for (TimeMark timeMark : timeLabels) {
            canvas.drawText(timeMark.label, timeMark.position, offset, textPaint);
            canvas.drawLine(timeMark.position, textHeight, timeMark.position, textY, textPaint);
        }
        float lineEnd = getPaddingLeft();
        canvas.drawLine(lineEnd, textY, lineEnd + waveModel.getLineCount(), textY, textPaint);

        textPaint.setColor(backgroundColor);
        // Translucent black over the unselected parts dims them; the centre rectangle's colour has
        // zero alpha.
        canvas.drawRect(leftMaskRect, textPaint);
        canvas.drawRect(rightMaskRect, textPaint);

        wavePaint.setXfermode(null);
        textPaint.setColor(selectionColor);
        canvas.drawRect(centerRect, textPaint);

        markerPaint.setColor(TouchTarget.DRAG_LEFT == dragTarget ? selectedMarkerColor : markerColor);
        canvas.drawLine(this.leftPosition, 0, this.leftPosition, getHeight(), markerPaint);

        markerPaint.setColor(TouchTarget.DRAG_RIGHT == dragTarget ? selectedMarkerColor : markerColor);
        canvas.drawLine(this.rightPosition, 0, this.rightPosition, getHeight(), markerPaint);

        if (handleDrawable != null) {
            // One drawable serves both handles: its state and bounds are set before each draw,
            // with the selected state on the active handle.
            handleDrawable.setState(TouchTarget.DRAG_LEFT == dragTarget ? DrawableUtils.selectedEnabledState : DrawableUtils.emptyState);
            handleDrawable.setBounds(leftHandleRect);
            handleDrawable.draw(canvas);
            handleDrawable.setState(TouchTarget.DRAG_RIGHT == dragTarget ? DrawableUtils.selectedEnabledState : DrawableUtils.emptyState);
            handleDrawable.setBounds(rightHandleRect);
            handleDrawable.draw(canvas);
        }
    }

    /**
     * Example: a zoom scale of 0.01 gives 0.1 / 0.01 = 10 pixels.
     */
    public float getMinSelectionWidth() {
        return minSelectionRatio / waveModel.getZoomScale();
    }

    /**
     * Routes every touch through the gesture detector, which calls back into this view's
     * OnGestureListener methods.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (waveModel != null) {
            return gestureDetector.onTouchEvent(ev);
        }
        return false;
    }

}
