/*
 * On a MediaPlayer error, it shows a toast saying the music file is not valid, stops and releases
 * SimplePlayer, then calls the player's ReadyListener if one is set. It returns false, reporting
 * the error to MediaPlayer as not handled.
 */
package app.media.store;

import android.content.Context;
import android.media.MediaPlayer;

import audio.ringtonemaker.ringtone.cutter.R;
import com.support.library.ScreenUtils;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    final Context context;
    final SimplePlayer player;

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        ScreenUtils.showToast(this.context, 1, this.context.getString(R.string.music_file_not_valid));
        this.player.stop();
        if (this.player.listener != null) {
            this.player.listener.onReady();
        }
        return false;
    }

    PlayerErrorListener(SimplePlayer simplePlayer, Context context) {
        this.player = simplePlayer;
        this.context = context;
    }
}
