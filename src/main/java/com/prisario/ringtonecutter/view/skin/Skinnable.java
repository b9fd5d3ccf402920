/*
 * Callback that SkinManager uses to hand a theme color to a view.
 */
package com.prisario.ringtonecutter.view.skin;

public interface Skinnable {

	public void applyThemeColor(int color);
}
