/*
 * Handles the end of a track for PlaybackManager. It sets state 3, tells the state listener and
 * progress callback, then calls stop, which releases the player and returns the state to 0.
 */
package app.media.store;

import android.media.MediaPlayer;

import com.support.library.Logger;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final PlaybackManager manager;

    PlaybackCompletionListener(PlaybackManager playbackManager) { this.manager = playbackManager; }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (Logger.debugEnabled) {
            Logger.logInfo(PlaybackManager.TAG, "播放结束");
        }
        this.manager.state = 3;
        if (this.manager.stateListener != null) {
            this.manager.stateListener.onPlaybackStateChanged(this.manager.currentEntity.getId(), manager.state);
        }
        this.manager.reportState(3);
        manager.stop();
    }
}
