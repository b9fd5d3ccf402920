/*
 * Android version checks and a dp to pixel conversion.
 */
package app.util;

import android.content.Context;
import android.os.Build;

public class AndroidUtil {

    public static boolean isAtLeast(int sdkInt) {
        // For example, isAtLeast(23) is true on API 23 and later.
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    /**
     * Writing system settings needs the user's WRITE_SETTINGS grant from Android 6.0 (API 23) on.
     */
    public static boolean shouldCheckWriteSettings() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel by adding 0.5 before the cast.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
