/*
 * Handles a MediaPlayer error during preview by showing the invalid-file toast, then calling
 * updateProgress(4) before stop.
 */
package app.media.store;

import android.content.Context;
import android.media.MediaPlayer;

import com.support.library.ScreenUtils;

import audio.ringtonemaker.ringtone.cutter.R;

class PreviewErrorListener implements MediaPlayer.OnErrorListener {
    final RingtonePlayer manager;
    final Context context;

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        Context context = this.context;
        ScreenUtils.showToast(context, 1, context.getString(R.string.music_file_not_valid));
        manager.updateProgress(4);
        manager.stop();
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call the
        // completion listener.
        return false;
    }

    PreviewErrorListener(RingtonePlayer ringtonePlayer, Context context) {
        this.manager = ringtonePlayer;
        this.context = context;
    }
}
