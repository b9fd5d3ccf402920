/*
 * Small helpers for a path's parent and for audio focus.
 */
package common;

import android.content.Context;
import android.media.AudioManager;

import java.io.File;

public class RingUtil {

    public static String getParentPath(String path) {
        // Returns null when the path has no parent part, for example a bare file name.
        return new File(path).getParent();
    }

    /**
     * Asks for audio focus before playback starts, so other players pause.
     */
    public static void prepareAudio(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // With a null listener, the app is never told when it loses focus again, and the
            // request's result is ignored.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }
}
