/*
 * Size rule that produces a square from the shorter measured side, scaled by a factor. The side is
 * converted to dp with the application's display density: below 240dp the factor is 0.95, below
 * 300dp it is 0.8, otherwise the configured ratio. ActivityTracker must have been initialized,
 * because the context comes from it.
 */
package com.prisario.ringtonecutter.view.square;

import android.content.Context;
import android.view.View;

import com.support.library.ActivityTracker;

public class MinSideMeasurer implements SizeCalculator {
    private float ratio;

    public MinSideMeasurer(float ratio) {
        this.ratio = ratio <= 0f ? 1f : ratio;
    }

    @Override
    public int[] computeMeasureSpecs(int measuredWidth, int measuredHeight) {
        int size = Math.min(measuredWidth, measuredHeight);
        float lastRatio = ratio;
        Context context = ActivityTracker.getInstance()
                .getApplication();
        // For example, 500px at density 2 is 250dp, so the factor is 0.8 and each side becomes
        // 400px.
        int rawSize = (int) (size / context.getResources().getDisplayMetrics().density);
        if (rawSize < 240) {
            lastRatio = 0.95f;
        } else if (rawSize < 300) {
            lastRatio = 0.8f;
        }
        size = (int) (size * lastRatio);
        return new int[]{
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)};
    }
}
