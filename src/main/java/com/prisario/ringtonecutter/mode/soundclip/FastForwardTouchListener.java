/*
 * The touch callback records the pressed view, runs one step and posts itself to a main-looper
 * Handler. run does one step and posts again while pressedView is set. Lifting or cancelling
 * clears pressedView and removes the pending post, which ends the chain.
 */
package com.prisario.ringtonecutter.mode.soundclip;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hold-to-seek: one step on touch down, then one step every 500 ms until the finger lifts.
 */
public class FastForwardTouchListener implements View.OnTouchListener, Runnable {

    private static final long REPEAT_DELAY = 500L;

    private final FastForwardListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View pressedView;

    public FastForwardTouchListener(FastForwardListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!view.isEnabled()) {
            // A disabled view gets no step, and the touch is not consumed.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedView = view;
                view.setPressed(true);
                listener.onFastForward(view);
                handler.postDelayed(this, REPEAT_DELAY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setPressed(false);
                // Stops the pending step; a hold of 1.2 s has given steps at 0, 500 and 1000 ms.
                handler.removeCallbacks(this);
                pressedView = null;
                return true;
            default:
                // Moves are consumed so the view keeps getting the gesture until it ends.
                return true;
        }
    }

    @Override
    public void run() {
        // Reschedules only while a view is held.
        if (pressedView != null) {
            listener.onFastForward(pressedView);
            handler.postDelayed(this, REPEAT_DELAY);
        }
    }
}
