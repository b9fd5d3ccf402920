/*
 * Converts dp to px with the display density, truncating after adding 0.5 to round.
 */
package shared.common.ui;

import android.content.Context;

public class DimenUtil {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
