/*
 * Touch handler for a SaveEditDialog that dismisses the dialog and consumes the touch when the
 * touch falls outside a given view's rectangle.
 */
package app.ringtone.dialog;

import android.view.MotionEvent;
import android.view.View;

class OutsideTouchListener implements View.OnTouchListener {
    final SaveEditDialog dialog;
    final View anchorView;

    OutsideTouchListener(SaveEditDialog dialog, View anchor) {
        this.dialog = dialog;
        this.anchorView = anchor;
    }

    // Dismisses the dialog when the touch lands outside the anchor view's bounds
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Compares the event with getX/getY plus the measured size, so the event and the anchor
        // must use the same coordinate space; a touch exactly on an edge counts as inside.
        if (event.getX() < this.anchorView.getX() || event.getY() < this.anchorView.getY() || event.getX() > this.anchorView.getX() + ((float) this.anchorView.getMeasuredWidth()) || event.getY() > this.anchorView.getY() + ((float) this.anchorView.getMeasuredHeight())) {
            this.dialog.dismiss();
            return true;
        }
        // Returning false lets a touch inside the anchor go on to normal handling.
        return false;
    }
}
