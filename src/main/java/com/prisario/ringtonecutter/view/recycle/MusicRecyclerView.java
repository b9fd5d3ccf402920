/*
 * RecyclerView that swaps itself with an empty-state view. updateEmptyState shows the empty view
 * and hides the list for an empty list, does the reverse otherwise, and shows the empty view for a
 * null list. setAdapter moves one observer from the old adapter to the new one.
 */
package com.prisario.ringtonecutter.view.recycle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class MusicRecyclerView extends RecyclerView {

    private View emptyView;
    private final RecyclerView.AdapterDataObserver dataObserver;

    public MusicRecyclerView(Context context) {
        super(context);
        new RecyclerHandler(this);
        dataObserver = new EmptyStateObserver(this);
    }

    public MusicRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new RecyclerHandler(this);
        dataObserver = new EmptyStateObserver(this);
    }

    public MusicRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new RecyclerHandler(this);
        dataObserver = new EmptyStateObserver(this);
    }

    public void setEmptyView(View view) {
        emptyView = view;
    }

    public void updateEmptyState(List list) {
        if (emptyView == null || list == null) {
            // With a null list only the empty view is shown and the list's own visibility is left
            // as is; without an empty view nothing changes.
            if (list == null && emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        // Example: a list of two songs hides the empty view with GONE and shows this list.
        boolean isEmpty = list.size() == 0;
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override // androidx.recyclerview.widget.RecyclerView
    public void setAdapter(Adapter newAdapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            // Unregistering first means a replaced adapter no longer reports to this observer.
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(newAdapter);
        if (newAdapter != null) {
            newAdapter.registerAdapterDataObserver(dataObserver);
        }
    }
}
