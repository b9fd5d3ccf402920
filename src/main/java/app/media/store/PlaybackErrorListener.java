/*
 * Handles a MediaPlayer error for PlaybackManager by showing the invalid-file toast, stopping
 * playback and then reporting state 4.
 */
package app.media.store;

import android.content.Context;
import android.media.MediaPlayer;

import com.support.library.ScreenUtils;

import audio.ringtonemaker.ringtone.cutter.R;

class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    final PlaybackManager manager;
    final Context context;

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        Context context = this.context;
        ScreenUtils.showToast(context, 1, context.getString(R.string.music_file_not_valid));
        manager.stop();
        manager.reportState(4);
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call the
        // completion listener.
        return false;
    }

    PlaybackErrorListener(PlaybackManager playbackManager, Context context) {
        this.manager = playbackManager;
        this.context = context;
    }
}
