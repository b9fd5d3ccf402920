package com.prisario.ringtonecutter.activity;

import com.prisario.ringtonecutter.activity.base.MyApplication;

/**
 * Closes every activity of the app (the exit path).
 */
class MainActivityAppInitRunnable implements Runnable {

    /**
     * {@link #activity}的引用
     */
    final MainActivity activity;

    /**
     * Creates a new instance of MainActivityAppInitRunnable.
     *
     * @param activity {@link #activity}的引用
     */
    MainActivityAppInitRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        MyApplication.finishAll();
    }
}
