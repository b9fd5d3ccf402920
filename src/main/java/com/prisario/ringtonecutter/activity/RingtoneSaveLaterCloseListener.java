package com.prisario.ringtonecutter.activity;

import android.view.View;

/**
 * Closes the save-later screen.
 */
class RingtoneSaveLaterCloseListener implements View.OnClickListener {

    /**
     * {@link #activity}的引用
     */
    final RingtoneSaveLaterActivity activity;

    /**
     * Creates a new instance of RingtoneSaveLaterCloseListener.
     *
     * @param activity {@link #activity}的引用
     */
    RingtoneSaveLaterCloseListener(final RingtoneSaveLaterActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v) {
        activity.finish();
    }
}
