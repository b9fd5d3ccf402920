/*
 * Density conversion and vertical text centring for Canvas drawing.
 */
package lib.common.ui;

import android.content.Context;
import android.graphics.Paint;

public class DimenUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The baseline that centres the paint's text on centerY.
     */
    public static float getTextBaseline(Paint paint, float centerY) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Ascent is negative and descent positive, so their mean is the glyph box's centre
        // measured from the baseline; subtracting it puts that centre on centerY. For example,
        // ascent -30 and descent 10 give baseline = centerY + 10.
        return centerY - (fontMetrics.ascent + fontMetrics.descent) / 2;
    }
}
