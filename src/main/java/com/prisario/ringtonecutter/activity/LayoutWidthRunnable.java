/*
 * Caps the title's width at the title layout's measured width minus 50 dp, so it needs to run
 * after layout has measured that view.
 */
package com.prisario.ringtonecutter.activity;

import app.common.util.AppUtil;

class LayoutWidthRunnable implements Runnable {
    final CutterActivity activity;

    LayoutWidthRunnable(CutterActivity cutterActivity) {
        activity = cutterActivity;
    }

    @Override
    public void run() {
        int measuredWidth = activity.titleLayout.getMeasuredWidth();
        // At density 2, for example, 50 dp is 100 px, so a 400 px layout gives a 300 px cap. A
        // difference of zero or less leaves the title as it is.
        if (measuredWidth - AppUtil.dp2px(activity, 50.0f) > 0) {
            activity.titleView.setMaxWidth(measuredWidth - AppUtil.dp2px(activity, 50.0f));
        }
    }
}
