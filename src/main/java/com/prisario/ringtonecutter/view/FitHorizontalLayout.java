/*
 * Places exactly two children side by side, left then right, each vertically centred. If their
 * natural widths together exceed the available width, the left child is measured again narrower so
 * the right one keeps its full width. With any other number of children, neither measuring nor
 * layout does anything.
 */
package com.prisario.ringtonecutter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FitHorizontalLayout extends ViewGroup {

    private boolean hasTwoChildren;

    public FitHorizontalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child count is checked once, after inflation; children added later are not taken
        // into account.
        hasTwoChildren = getChildCount() == 2;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (hasTwoChildren) {
            View leftView = getChildAt(0);
            View rightView = getChildAt(1);
            int leftWidth = leftView.getMeasuredWidth();
            int bottom = b - t;
            // Vertical centring: a height of 100 and a child 40 tall give top 30 and bottom 70.
            leftView.layout(0, (bottom - leftView.getMeasuredHeight()) / 2, leftView.getMeasuredWidth(), (bottom + leftView.getMeasuredHeight()) / 2);
            rightView.layout(leftWidth, (bottom - rightView.getMeasuredHeight()) / 2, leftWidth + rightView.getMeasuredWidth(), (bottom + rightView.getMeasuredHeight()) / 2);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (hasTwoChildren) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);

            View leftView = getChildAt(0);
            View rightView = getChildAt(1);

            // A spec of 0 is UNSPECIFIED with size 0, so each child reports its natural size.
            leftView.measure(0, 0);
            rightView.measure(0, 0);

            int leftWidth = leftView.getMeasuredWidth();
            int rightWidth = rightView.getMeasuredWidth();

            int height;
            // Without an exact height, the taller child decides the height.
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                height = Math.max(leftView.getMeasuredHeight(), rightView.getMeasuredHeight());
            } else {
                height = View.MeasureSpec.getSize(heightMeasureSpec);
            }
            if (leftWidth + rightWidth > width) {
                // Example: width 300, left 250 and right 100 measure the left child at exactly
                // 200.
                leftView.measure(View.MeasureSpec.makeMeasureSpec(width - rightWidth, View.MeasureSpec.EXACTLY), heightMeasureSpec);
            }
            setMeasuredDimension(width, height);
        }
    }
}
