/*
 * Forwards touches on a larger parent view to a SeekBar, so the bar can be dragged from anywhere
 * within 500 px above or below its hit rectangle; touches farther away return false and are left
 * to other handlers.
 */
package app.audio;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

final class SeekBarTouchListener implements View.OnTouchListener {

    final SeekBar seekBar;

    SeekBarTouchListener(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Rect seekBarHitRect = new Rect();
        seekBar.getHitRect(seekBarHitRect);

        if (event.getY() < (seekBarHitRect.top - 500) ||
                event.getY() > (seekBarHitRect.bottom + 500)) {
            return false;
        }

        // The copy is pinned to the bar's vertical centre, and its x is made relative to the bar's
        // left and clamped: with left 40 and width 600, x 20 becomes 0 and x 700 becomes 600.
        float y = seekBarHitRect.top + seekBarHitRect.height() / 2;
        float x = event.getX() - seekBarHitRect.left;

        if (x < 0) {
            x = 0;
        } else if (x > seekBarHitRect.width()) {
            x = seekBarHitRect.width();
        }

        MotionEvent newEvent = MotionEvent.obtain(
                event.getDownTime(),
                event.getEventTime(),
                event.getAction(),
                x,
                y,
                event.getMetaState());

        return seekBar.onTouchEvent(newEvent);
    }

}
