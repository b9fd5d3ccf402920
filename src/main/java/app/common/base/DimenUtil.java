/*
 * Requests music audio focus and sends a bare broadcast for an action.
 */
package app.common.base;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class DimenUtil {

    /**
     * Asks for audio focus before playback starts, so other players pause.
     */
    public static void init(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // AUDIOFOCUS_GAIN asks for focus with no end time, and the null listener means a later
            // loss of focus goes unreported.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public static void sendBroadcast(Context context, String action) {
        // The intent carries only the action, with no extras and no target package.
        context.sendBroadcast(new Intent(action));
    }
}
