/*
 * Blocks touch events on the attached view whenever the out-folder activity is not in normal mode.
 */
package com.prisario.ringtonecutter.activity;

import android.view.MotionEvent;
import android.view.View;

class OutFolderTouchListener implements View.OnTouchListener {
    final OutFolderActivity activity;
    OutFolderTouchListener(OutFolderActivity outFolderActivity) {
        activity = outFolderActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true consumes the touch, so the view receives no touches outside normal mode.
        return !activity.normalMode;
    }
}
