/*
 * LinearLayoutManager whose layout pass never lets an Exception escape onLayoutChildren; the pass
 * ends at the point where it failed.
 */
package com.prisario.ringtonecutter.view.recycle;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.support.library.Logger;

/**
 * Layout manager that logs and swallows any exception thrown during super.onLayoutChildren.
 */
public class CatchLinearManager extends LinearLayoutManager {

    public CatchLinearManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CatchLinearManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            // Only the message is logged under the recycler tag, without the stack trace.
            Logger.logInfo("recycler", e.getMessage());
        }
    }
}
