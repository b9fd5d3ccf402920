package com.prisario.ringtonecutter.activity;

/**
 * Toggles the main activity's drawer when run.
 */
class MainActivityDelayedRunnable implements Runnable {

    /**
     * {@link #activity}的引用
     */
    final MainActivity activity;

    /**
     * Creates a new instance of MainActivityDelayedRunnable.
     *
     * @param activity {@link #activity}的引用
     */
    MainActivityDelayedRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        activity.toggleDrawer();
    }
}
