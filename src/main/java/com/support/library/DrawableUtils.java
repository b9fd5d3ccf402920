/*
 * Builds StateListDrawables that switch between a normal look and a pressed or selected look,
 * using shared state arrays.
 */
package com.support.library;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtils {

	public static final int[] emptyState = new int[] {};

	public static final int[] pressedEnabledState = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };

	public static final int[] selectedEnabledState = new int[] { android.R.attr.state_selected, android.R.attr.state_enabled };

	/**
	 * The empty state matches any state, and StateListDrawable uses the first matching entry, so
	 * the pressed entry must be added before it.
	 */
	public static Drawable createColorSelector(int normalColor, int pressColor) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(pressedEnabledState, new ColorDrawable(pressColor));
		drawable.addState(emptyState, new ColorDrawable(normalColor));
		drawable.setState(emptyState);
		return drawable;
	}

	/**
	 * ids needs at least two entries: index 1 is shown when selected and enabled, and index 0
	 * otherwise.
	 */
	public static Drawable createResourceSelector(Context context, int[] ids) {
		StateListDrawable drawable = new StateListDrawable();
		// 选中
		drawable.addState(selectedEnabledState, androidx.appcompat.content.res.AppCompatResources.getDrawable(context, ids[1]));
		// 未选中
		drawable.addState(emptyState, androidx.appcompat.content.res.AppCompatResources.getDrawable(context, ids[0]));
		drawable.setState(emptyState);
		return drawable;
	}

}
