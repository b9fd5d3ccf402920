/*
 * Shows one small view per ViewPager page in a centered horizontal row and animates the selection
 * as pages change. init reads sizes, margin, drawables and the in and out animators from styled
 * attributes, then fills pixel defaults. When no out animator is given, the in animator is loaded
 * a second time and played backwards through MirrorInterpolator. setViewPager rebuilds the row and
 * registers this view with the pager. After that, each onPageSelected swaps the drawables of the
 * old and new views and retargets the two shared animators. addOnPageChangeListener requires
 * setViewPager first, and pager callbacks are passed on to the single listener it stores.
 */
package com.prisario.file.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.common.base.Styleables;
import audio.ringtonemaker.ringtone.cutter.R;

public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager.OnPageChangeListener pageListener;
    private ViewPager viewPager;
    private int indicatorWidth, indicatorHeight, indicatorMargin;
    /**
     * A value of -1 means no out animator resource was given, and init then builds the out
     * animator from the in animator resource.
     */
    private int inAnimatorResId = R.anim.libfile_cursor_scale_alpha;
    private int outAnimatorResId = -1;
    private int selectedDrawableResId = R.drawable.libfile_cursor_white_radius;
    private int unselectedDrawableResId = R.drawable.libfile_cursor_white_radius;
    /**
     * Only one instance of each animator exists, and each is retargeted to whichever view gains or
     * loses the selection.
     */
    private Animator inAnimator, outAnimator;
    /**
     * Index of the child that currently shows the selected drawable. onPageSelected reads it to
     * find the view to deselect, so it must match a child index.
     */
    private int currentPosition = 0;

    public CircleIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        if (attrs != null) {
            // The numbers passed below are indices into the Styleables.circleIndicatorAttrs array.
            // A size of -1 marks an attribute that was not set, so the checks after this block can
            // replace it.
            TypedArray obtainAttrs = context.obtainStyledAttributes(attrs, Styleables.circleIndicatorAttrs);
            // get indicator width and height, default width is 8dp and height is 8dp
            indicatorWidth = obtainAttrs.getDimensionPixelSize(6, -1);
            indicatorHeight = obtainAttrs.getDimensionPixelSize(4, -1);
            indicatorMargin = obtainAttrs.getDimensionPixelSize(5, -1);

            inAnimatorResId = obtainAttrs.getResourceId(0, R.anim.libfile_cursor_scale_alpha);
            outAnimatorResId = obtainAttrs.getResourceId(1, -1);


            selectedDrawableResId = obtainAttrs.getResourceId(2, R.drawable.libfile_ic_cursor_pressed);
            unselectedDrawableResId = obtainAttrs.getResourceId(3, R.drawable.libfile_ic_cursor_normal);
            obtainAttrs.recycle();
        }
        // At density 2.0, a missing width or height becomes dpToPx(8) = 16px, and a missing margin
        // becomes dpToPx(5) = 10px.
        indicatorWidth = indicatorWidth == -1 ? dpToPx(8) : indicatorWidth;
        indicatorHeight = indicatorHeight == -1 ? dpToPx(8) : indicatorHeight;
        indicatorMargin = indicatorMargin == -1 ? dpToPx(5) : indicatorMargin;

        inAnimator = AnimatorInflater.loadAnimator(context, inAnimatorResId);
        if (outAnimatorResId == -1) {
            outAnimator = AnimatorInflater.loadAnimator(context, inAnimatorResId);
            outAnimator.setInterpolator(new MirrorInterpolator(this, null));
        } else {
            outAnimator = AnimatorInflater.loadAnimator(context, outAnimatorResId);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // This is read before the row is cleared so that the rebuilt row marks the page the pager
        // already shows.
        currentPosition = this.viewPager.getCurrentItem();
        removeAllViews();
        // The pager must already have an adapter. With a count of 0 the row stays empty and
        // onPageSelected is skipped, because it would otherwise look up a child that does not
        // exist.
        int viewPagerCount = viewPager.getAdapter().getCount();
        if (viewPagerCount > 0) {
            // The view for the pager's current page starts selected; the onPageSelected call at
            // the end animates that selection again.
            for (int i = 0; i < viewPagerCount; i++) {
                addIndicatorView(i == currentPosition ? selectedDrawableResId : unselectedDrawableResId,
                        i == currentPosition ? inAnimator : outAnimator);
            }
        }
        // setOnPageChangeListener keeps a single listener on the pager, so this replaces any
        // listener set the same way before.
        this.viewPager.setOnPageChangeListener(this);
        if (viewPagerCount > 0) {
            onPageSelected(currentPosition);
        }
    }

    private void addIndicatorView(int drawableResId, Animator animator) {
        // The same animator is reused for every new view, so any earlier run is ended first. end()
        // jumps its previous target to the final animated state.
        if (animator.isRunning()) {
            animator.end();
        }
        View indicatorView = new View(getContext());
        indicatorView.setBackgroundResource(drawableResId);
        // addView with a width and height creates LinearLayout.LayoutParams, which is why the cast
        // on the next line holds.
        addView(indicatorView, indicatorWidth, indicatorHeight);
        LayoutParams params = (LayoutParams) indicatorView.getLayoutParams();
        params.leftMargin = indicatorMargin;
        params.rightMargin = indicatorMargin;
        indicatorView.setLayoutParams(params);
        animator.setTarget(indicatorView);
        animator.start();
    }

    /**
     * The result is rounded to the nearest pixel by adding 0.5 before truncating. At density 1.5,
     * 5dp gives 7.5 + 0.5 = 8, and 8dp gives 12.5, which truncates to 12.
     */
    public int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }


    public void addOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        if (viewPager == null) {
            throw new NullPointerException("can not find Viewpager , setViewPager first");
        }
        // Only one forwarded listener is kept, so a later call replaces an earlier one.
        pageListener = onPageChangeListener;
        viewPager.setOnPageChangeListener(this);
    }


    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }


    @Override
    public void onPageSelected(int position) {
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
        // Both shared animators are ended before they are retargeted. For a move from page 0 to
        // page 2, child 0 gets the unselected drawable and plays the out animation, while child 2
        // gets the selected drawable and plays the in animation.
        if (outAnimator.isRunning()) {
            outAnimator.end();
        }
        if (inAnimator.isRunning()) {
            inAnimator.end();
        }
        View currentIndicator = getChildAt(currentPosition);
        currentIndicator.setBackgroundResource(unselectedDrawableResId);
        outAnimator.setTarget(currentIndicator);
        outAnimator.start();

        View selectedIndicator = getChildAt(position);
        selectedIndicator.setBackgroundResource(selectedDrawableResId);
        inAnimator.setTarget(selectedIndicator);
        inAnimator.start();

        // This is updated last because the lines above need the previous index to find the view
        // being deselected.
        currentPosition = position;
    }
}
