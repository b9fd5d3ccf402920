package app.ringtone.dialog;

import android.view.Gravity;

import com.support.library.ScreenUtils;

/**
 * Posted after layout. Once the real width is known, it stretches the share row to at least screen
 * width and centres it.
 */
class ShareLayoutWidthTask implements Runnable {
    final ShareDialog dialog;

    ShareLayoutWidthTask(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.layoutContainer.getWidth() < ScreenUtils.getScreenWidth(dialog.context)) {
            dialog.layoutContainer.setMinimumWidth(ScreenUtils.getScreenWidth(dialog.context));
            dialog.layoutContainer.setGravity(Gravity.CENTER);
        }
    }
}
