package com.prisario.ringtonecutter.activity;

/**
 * Toggles the main activity's drawer when run.
 */
class MainActivityStartupRunnable implements Runnable {

    /**
     * {@link #activity}的引用
     */
    final MainActivity activity;

    /**
     * Creates a new instance of MainActivityStartupRunnable.
     *
     * @param activity {@link #activity}的引用
     */
    MainActivityStartupRunnable(final MainActivity activity) {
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
