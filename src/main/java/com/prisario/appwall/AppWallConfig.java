/*
 * Mutable settings object passed to AppWallManager.init. By default the wall is enabled, the gift
 * list interval is one day and the subscription check runs hourly.
 */
package com.prisario.appwall;

/**
 * Settings of the app wall given at init.
 */
public class AppWallConfig {
    private boolean enabled = true;
    private int theme;
    private int rows;
    // How long a loaded gift list stays fresh, and the shorter check of the subscription list.
    private long updateInterval = 24 * 60 * 60 * 1000L;
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour.
     */
    private long updateSubInterval = 60 * 60 * 1000L;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public long getUpdateInterval() {
        return updateInterval;
    }

    public long getUpdateSubInterval() {
        return updateSubInterval;
    }
}
