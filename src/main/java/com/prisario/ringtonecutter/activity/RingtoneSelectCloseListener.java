package com.prisario.ringtonecutter.activity;

import android.view.View;

import com.support.library.AndroidUtil;

class RingtoneSelectCloseListener implements View.OnClickListener {

    /**
     * {@link #activity}的引用
     */
    final RingtoneSelectActivity activity;

    /**
     * Creates a new instance of RingtoneSelectCloseListener.
     *
     * @param activity {@link #activity}的引用
     */
    RingtoneSelectCloseListener(final RingtoneSelectActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v) {
        AndroidUtil.end(activity);
    }
}
