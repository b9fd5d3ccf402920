/*
 * Handles the end of a preview for RingtonePlayer. It sets state 3, passes the current entity id
 * and state to the preview listener if one is set, calls updateProgress(3), then stops the player.
 */
package app.media.store;

import android.media.MediaPlayer;

import com.support.library.Logger;

class PreviewCompletionListener implements MediaPlayer.OnCompletionListener {
    final RingtonePlayer manager;

    PreviewCompletionListener(RingtonePlayer ringtonePlayer) { this.manager = ringtonePlayer; }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (Logger.debugEnabled) {
            Logger.logInfo(RingtonePlayer.tag, "播放结束");
        }
        this.manager.state = 3;
        if (this.manager.playListener != null) {
            this.manager.playListener.onPreviewStateChanged(this.manager.currentEntity.getId(), manager.state);
        }
        this.manager.updateProgress(3);
        manager.stop();
    }
}
