package com.prisario.ringtonecutter.view.recycle;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.b2;
import androidx.recyclerview.widget.h2;

import com.support.library.Logger;

/**
 * Layout manager that logs and swallows any exception thrown during super.c.
 */
public class CatchLinearManager extends LinearLayoutManager {

    public CatchLinearManager(Context context, int orientation, boolean reverseLayout) {
        super(orientation, reverseLayout);
    }

    public CatchLinearManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void c(b2 recycler, h2 state) {
        try {
            super.c(recycler, state);
        } catch (Exception e) {
            // The failure is only logged, so the list may stay partly laid out.
            Logger.log("recycler", e.getMessage());
        }
    }
}
