/*
 * Pixel conversion, plus rounded pressable backgrounds built from GradientDrawables.
 */
package common.view.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

public class DimenUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10.5 dp at
        // density 1.5 gives 15.75 + 0.5 = 16.25, which becomes 16.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A rounded background in the given color; when pressed, the pressed color is laid over it.
     */
    public static Drawable createRoundBackground(int color, int pressedColor, int radius) {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed entry must be added first, because StateListDrawable picks the first state
        // set that matches; the empty set matches everything, so adding it earlier would hide the
        // pressed look.
        drawable.addState(new int[]{android.R.attr.state_pressed},
                new LayerDrawable(new Drawable[]{roundRect(color, radius), roundRect(pressedColor, radius)}));
        drawable.addState(new int[]{}, roundRect(color, radius));
        return drawable;
    }

    private static GradientDrawable roundRect(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
