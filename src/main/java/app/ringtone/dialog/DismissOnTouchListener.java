/*
 * Dismisses a FadeDialog on a touch outside an anchor view and consumes that touch.
 */
package app.ringtone.dialog;

import android.view.MotionEvent;
import android.view.View;

class DismissOnTouchListener implements View.OnTouchListener {
    final FadeDialog dialog;
    final View anchorView;

    DismissOnTouchListener(FadeDialog dialog, View view) {
        this.dialog = dialog;
        anchorView = view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The anchor's getX and getY are relative to its parent, so this fits a listener on that
        // parent; with anchor x 40 and width 200, a touch at x 30 or 250 dismisses and one at 100
        // does not.
        if (motionEvent.getX() < anchorView.getX()
                || motionEvent.getY() < anchorView.getY()
                || motionEvent.getX() > anchorView.getX() + ((float) anchorView.getMeasuredWidth())
                || motionEvent.getY() > anchorView.getY() + ((float) anchorView.getMeasuredHeight())) {
            this.dialog.dismiss();
            return true;
        }
        return false;
    }
}
