/*
 * Checks whether the device runs at least a given API level.
 */
package app.ringtone.compat;

import android.os.Build;

public class SdkVersion {

    public static boolean isAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }
}
