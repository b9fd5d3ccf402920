/*
 * Centers the save-later screen's functionLayout inside its FrameLayout parent whenever a layout
 * pass finds it narrower than the screen.
 */
package com.prisario.ringtonecutter.activity;

import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.support.library.ScreenUtils;

class RingtoneSaveLaterCenterListener implements
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * {@link #activity}的引用
     */
    final RingtoneSaveLaterActivity activity;

    /**
     * Creates a new instance of RingtoneSaveLaterCenterListener.
     *
     * @param activity {@link #activity}的引用
     */
    RingtoneSaveLaterCenterListener(final RingtoneSaveLaterActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.view.ViewTreeObserver.OnGlobalLayoutListener#onGlobalLayout()
     */
    @Override
    public void onGlobalLayout() {
        // This check reruns on every global layout. A layout as wide as the screen or wider keeps
        // its gravity, so 720 px on a 720 px screen is left alone.
        if (activity.functionLayout.getWidth() < ScreenUtils.getScreenWidth(activity)) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.functionLayout
                    .getLayoutParams();
            params.gravity = Gravity.CENTER;
            activity.functionLayout.setLayoutParams(params);
        }
    }
}
