/*
 * dp-to-px rounding, plus a wrapper that renders a throwable's stack trace as text through
 * android.util.Log.
 */
package core.common.util;

import android.content.Context;
import android.util.Log;

public class DimenUtil {

    public static int dp2px(Context context, float dp) {
        // Rounds half up by truncating after adding 0.5: 3 dp at density 2.75 gives 8.25 + 0.5,
        // which becomes 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
