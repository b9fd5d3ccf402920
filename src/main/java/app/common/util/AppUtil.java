/*
 * Converts dp to pixels, adding 0.5 before truncating so the result rounds to the nearest pixel.
 */
package app.common.util;

import android.content.Context;

public class AppUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
