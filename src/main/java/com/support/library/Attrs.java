/*
 * Attribute ids read by index in CustomEditText; their order fixes each index.
 */
package com.support.library;

public final class Attrs {

	public static final int[] attrs = new int[]{ R.attr.paintColor,
			 R.attr.showPaint, R.attr.strokeColor, R.attr.strokeWidth };

}
