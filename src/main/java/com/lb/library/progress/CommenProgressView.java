/*
 * Spins an image view endlessly around its centre as a progress indicator. Duration, interpolator
 * and repeat mode are stored by their setters, and each setter rebuilds the rotation.
 * startRotation only runs once the view has a size and a nonzero duration, so onSizeChanged is
 * what normally starts it after layout. When no drawable was given, or a SweepProgressDrawable no
 * longer matches the size, onSizeChanged creates a sweep ring sized to the view with a 4dp stroke.
 */
package com.lb.library.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import app.common.util.DimenUtil;

/**
 * 旋转进度指示器
 */
public class CommenProgressView extends ImageView {

    private RotateAnimation rotateAnimation;
    private Drawable drawable;
    private int duration;
    private Interpolator interpolator;
    private int repeatMode;

    public CommenProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommenProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    /**
     * 开始旋转
     *
     * @param width  视图宽
     * @param height 视图高
     */
    private void startRotation(int width, int height) {
        // Before layout the size is 0, so early setter calls only store their value. onSizeChanged
        // starts the real rotation. Without a duration set there is nothing to spin yet.
        if (width == 0 || height == 0 || duration == 0) {
            return;
        }
        // Pivots at the view centre in pixels, e.g. a 112 by 112 view turns about (56, 56); the
        // turn from 0 to 359 degrees repeats without end.
        rotateAnimation = new RotateAnimation(0, 359, width / 2, height / 2);
        rotateAnimation.setDuration(duration);
        rotateAnimation.setInterpolator(interpolator);
        rotateAnimation.setFillAfter(false);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(repeatMode);
        // Clears any running rotation first, so each setter call restarts a single animation.
        clearAnimation();
        startAnimation(rotateAnimation);
    }

    public void setDuration(int duration) {
        this.duration = duration;
        startRotation(getWidth(), getHeight());
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        setImageDrawable(drawable);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        startRotation(getWidth(), getHeight());
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        startRotation(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A custom drawable that is not a SweepProgressDrawable is kept as is; only a missing
        // drawable or a sweep ring of the wrong size is replaced.
        if (drawable == null || (drawable instanceof SweepProgressDrawable && ((SweepProgressDrawable) drawable).needsResize(w, h))) {
            drawable = new SweepProgressDrawable(w, h, DimenUtil.dpToPx(getContext(), 4.0F));
            setImageDrawable(drawable);
        }
        startRotation(w, h);
    }
}
