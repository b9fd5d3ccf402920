/*
 * Applies one shared status-bar look to an activity: the screen is kept on, light status-bar mode
 * is turned off, a bar colour is set, and the status_bar_space view is passed to DimenUtil. The
 * single instance is created lazily and holds no state.
 */
package app.audio;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import audio.ringtonemaker.ringtone.cutter.R;

import app.util.DimenUtil;

public class StatusBarHelper {
    private static StatusBarHelper instance;

    public static StatusBarHelper getInstance() {
        if (instance == null) {
            synchronized (StatusBarHelper.class) {
                if (instance == null) {
                    instance = new StatusBarHelper();
                }
            }
        }
        return instance;
    }

    public void applyStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DimenUtil.setLightStatusBar(activity, false);
        // Window status-bar colours exist only from API 21, so older versions keep their default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.theme_bar_color));
        }
        DimenUtil.setStatusBarSpace(activity.findViewById(R.id.status_bar_space));
    }

    public void applyStatusBarWithColor(Activity activity, int i) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DimenUtil.setLightStatusBar(activity, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // i is a colour resource id, and 0 falls back to the theme bar colour, so
            // applyStatusBarWithColor(a, 0) matches applyStatusBar(a).
            if (i == 0) {
                activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.theme_bar_color));
            } else {
                activity.getWindow().setStatusBarColor(activity.getResources().getColor(i));
            }
        }
        DimenUtil.setStatusBarSpace(activity.findViewById(R.id.status_bar_space));
    }
}
