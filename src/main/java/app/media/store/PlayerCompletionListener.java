/*
 * When SimplePlayer's media ends, it logs in debug mode, then stops and releases the player before
 * telling the callback, so the callback already sees the player idle.
 */
package app.media.store;

import android.media.MediaPlayer;

import com.support.library.Logger;

class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    final SimplePlayer player;

    PlayerCompletionListener(SimplePlayer simplePlayer) {
        this.player = simplePlayer;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (Logger.debugEnabled) {
            Logger.logInfo(SimplePlayer.tag, "播放结束");
        }
        this.player.stop();
        if (this.player.callback != null) {
            this.player.callback.onPlaybackCompleted();
        }
    }
}
