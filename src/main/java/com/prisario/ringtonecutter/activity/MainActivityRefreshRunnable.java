package com.prisario.ringtonecutter.activity;

/**
 * Switches the main activity to its menu fragment.
 */
class MainActivityRefreshRunnable implements Runnable {

    /**
     * {@link #activity}的引用
     */
    final MainActivity activity;

    /**
     * Creates a new instance of MainActivityRefreshRunnable.
     *
     * @param activity {@link #activity}的引用
     */
    MainActivityRefreshRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        MainActivity.switchFragment(activity, activity.menuFragment);
    }
}
