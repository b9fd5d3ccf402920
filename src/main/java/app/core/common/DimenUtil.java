package app.core.common;

import android.view.View;
import android.view.ViewGroup;

import com.support.library.ScreenUtils;

public class DimenUtil {

    /**
     * Gives the placeholder view under a see-through status bar the status bar's height.
     */
    public static void applyStatusBarHeight(View view) {
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = ScreenUtils.getStatusBarHeight(view.getContext());
            view.setLayoutParams(params);
        }
    }
}
