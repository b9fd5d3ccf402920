/*
 * Small helpers used across screens: a path's parent, a null-safe list size, quiet cursor closing,
 * dp conversion, and status bar icon colour and spacing.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.support.library.ScreenUtils;

import java.io.File;
import java.util.List;

public class DimenUtil {

    public static String getParentPath(String path) {
        // Returns null when the path has no parent part, such as a bare name.
        return new File(path).getParent();
    }

    public static int sizeOf(List list) {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                // nothing to do
            }
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel for positive dp. For example, 10 dp at density 2.625 is
        // 26.25, plus 0.5 gives 26.75, and the cast gives 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Dark status bar icons for a light bar, light icons otherwise (API 23 and up).
     */
    public static void setLightStatusBar(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // The existing flags are read and only the light status bar bit changes, so other
            // system UI settings stay as they were.
            int flags = decorView.getSystemUiVisibility();
            if (light) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * Gives the placeholder view under a see-through status bar the status bar's height.
     */
    public static void setStatusBarSpace(View view) {
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The view must already have layout params. They are changed in place and set again so
            // the view lays out with the new height.
            params.height = ScreenUtils.getStatusBarHeight(view.getContext());
            view.setLayoutParams(params);
        }
    }
}
