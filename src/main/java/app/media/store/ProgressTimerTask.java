/*
 * Timer task scheduled by PlaybackManager.startTimers once a second; each run reports progress
 * with code 1.
 */
package app.media.store;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final PlaybackManager manager;

    ProgressTimerTask(PlaybackManager playbackManager) {
        this.manager = playbackManager;
    }

    @Override
    public void run() {
        manager.reportState(1);
    }
}
