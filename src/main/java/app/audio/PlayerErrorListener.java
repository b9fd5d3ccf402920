/*
 * Forwards a MediaPlayer error to the player's callback, then detaches that callback. Returning
 * false also lets MediaPlayer call the completion listener.
 */
package app.audio;

import android.media.MediaPlayer;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {

    final AudioPlayer player;

    PlayerErrorListener(AudioPlayer audioPlayer) {
        player = audioPlayer;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (player.listener != null) {
            player.listener.onError();
        }
        player.listener = null;
        return false;
    }
}
