/*
 * A Runnable posted to a poster ImageView that, once laid out, sets the view's height so the
 * drawable keeps its aspect ratio at the current width.
 */
package com.prisario.appwall.display;

import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

class PosterSizer implements Runnable {
    final ImageView imageView;

    PosterSizer(GiftImageDialog cli, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void run() {
        Drawable poster = imageView.getDrawable();
        // Skips when there is no drawable or no positive intrinsic height, leaving the layout
        // untouched.
        if (poster == null || poster.getIntrinsicHeight() <= 0) {
            return;
        }
        int layoutWidth = imageView.getWidth();
        // For example, a 600x900 poster in a 300px-wide view gives a ratio of 1.5 and a height of
        // 450px.
        float radio = (float) poster.getIntrinsicHeight() / (float) poster.getIntrinsicWidth();
        int layoutHeight = (int) (layoutWidth * radio);
        // New FrameLayout params replace the existing ones, so any earlier margins on the view are
        // dropped.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
        imageView.setLayoutParams(params);
    }
}
