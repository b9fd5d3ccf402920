/*
 * Each helper stands alone, and none of them holds any state.
 */
package base.common.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

import java.io.Closeable;

/**
 * Unit conversions, text baseline and stream closing for the sound clip views and readers.
 */
public class DimenUtil {

    public static int dpToPx(Context context, float dp) {
        // Truncates instead of rounding. For example, 1.5 dp at density 1.5 gives 2.25, which
        // becomes 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * The baseline that centres the paint's text vertically on centerY.
     */
    public static float getTextBaseline(Paint paint, float centerY) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative and descent is positive, so their mean is the text's centre measured
        // from the baseline. For example, ascent -30 and descent 10 put the baseline 10 below
        // centerY.
        return centerY - (metrics.ascent + metrics.descent) / 2;
    }

    public static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // A failed close is printed and not rethrown.
                e.printStackTrace();
            }
        }
    }
}
