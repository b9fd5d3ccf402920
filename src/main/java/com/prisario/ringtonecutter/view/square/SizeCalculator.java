/*
 * Strategy that turns a measured width and height into a pair of width and height measure specs.
 */
package com.prisario.ringtonecutter.view.square;

public interface SizeCalculator {
	public int[] computeMeasureSpecs(int measuredWidth, int measuredHeight);
}
