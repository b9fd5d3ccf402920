/*
 * Three unrelated helpers: one requests music audio focus, one sizes a status bar placeholder, and
 * one converts dp to pixels.
 */
package app.core.ui;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;

import com.support.library.ScreenUtils;

public class DimenUtil {

    /**
     * Asks for audio focus before playback starts, so other players pause.
     */
    public static void prepare(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // No focus listener is passed, so later focus changes are not reported.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Gives the placeholder view under a see-through status bar the status bar's height.
     */
    public static void setStatusBarHeight(View view) {
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The view needs layout params already. Setting them again makes the view lay out with
            // the new height.
            params.height = ScreenUtils.getStatusBarHeight(view.getContext());
            view.setLayoutParams(params);
        }
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel, so 3.6 becomes 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
