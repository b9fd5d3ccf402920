/*
 * Turns key, focus, touch and draw events on an image view into calls on a MarkerListener, so the
 * listener moves the marker and this view only reports input. Left and right keys report a step
 * size that grows while key-downs keep coming, until onKeyUp zeroes the counter. Touch is passed
 * on as drag, adjust and focus callbacks that carry the raw screen x.
 */
package com.prisario.ringtonecutter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

public  class MarkerView extends ImageView {

    /**
     * Counts key-down events since the last key-up; onKeyDown turns it into the step size.
     */
    private int keyPressCount = 0;
    private MarkerListener listener = null;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Focusable so the view can receive D-pad key events and focus changes.
        setFocusable(true);
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (listener != null) {
            // Fires on every redraw, not only after a range change.
            listener.onRangeReset();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus && listener != null) {
            // Only gaining focus is reported; losing focus reaches just the base class.
            listener.onMarkerEnd(this);
        }

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After the increment, count 1 gives sqrt(1+0) = 1, count 6 gives sqrt(1+3) = 2 and count
        // 16 gives sqrt(1+8) = 3, because the halving is integer division.
        keyPressCount++;
        // the step grows with the number of repeated key presses
        int numRepeats = (int) Math.sqrt(1 + (keyPressCount / 2));

        if (listener == null) {
            return super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            listener.onMarkerSnap(this, numRepeats);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            listener.onMarkerJump(this, numRepeats);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            listener.onMarkerStart(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key release restarts the step at 1 and tells the listener the range may have
        // changed.
        keyPressCount = 0;
        if (listener != null) {
            listener.onRangeChanged();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Taking focus first lets onFocusChanged report onMarkerEnd before the drag
                // begins, if the view was not already focused.
                requestFocus();
                listener.onMarkerDrag(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onMarkerAdjust(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onMarkerFocus(this);
                break;
            default:
                break;
        }
        // Consuming every touch event keeps the move and up events of the gesture coming to this
        // view.
        return true;
    }
}
