/*
 * Each message reports SimplePlayer's position to its callback and, while playing, queues the next
 * one 100 ms later; once playback pauses or stops, the chain ends without reposting.
 */
package app.media.store;

import android.os.Handler;
import android.os.Message;

class PlayerProgressHandler extends Handler {
    final SimplePlayer player;

    PlayerProgressHandler(SimplePlayer simplePlayer) {
        this.player = simplePlayer;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (this.player.isPlaying()) {
            if (this.player.callback != null) {
                this.player.callback.onProgressChanged(this.player.mediaPlayer.getCurrentPosition());
            }
            sendEmptyMessageDelayed(0, 100);
        }
    }
}
