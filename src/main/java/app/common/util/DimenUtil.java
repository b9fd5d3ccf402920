/*
 * Converts dp and sp to pixels through TypedValue, so sp also scales with the user's font size
 * setting.
 */
package app.common.util;

import android.content.Context;
import android.util.TypedValue;

public class DimenUtil {

    /**
     * Converts dp to whole pixels.
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel, so 1.6 becomes 2, while spToPx
        // keeps the fraction.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
