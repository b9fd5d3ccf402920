/*
 * Timer task that asks RingtonePlayer to report progress with code 1 on each run.
 */
package app.media.store;

import java.util.TimerTask;

class PreviewProgressTask extends TimerTask {
    final RingtonePlayer manager;

    PreviewProgressTask(RingtonePlayer ringtonePlayer) {
        this.manager = ringtonePlayer;
    }

    @Override
    public void run() {
        manager.updateProgress(1);
    }
}
