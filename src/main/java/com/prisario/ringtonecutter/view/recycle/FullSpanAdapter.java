/*
 * Adapter base that hands holder creation, binding and item count to subclasses through
 * ItemViewHolder-typed hooks. getItemViewType returns 1 for every position here, so type 0, which
 * the class treats as a full-row item, only appears if a subclass overrides it. On attach it
 * installs HeaderSpanLookup on a GridLayoutManager. In a staggered grid, the item at layout
 * position 0 spans all columns.
 */
package com.prisario.ringtonecutter.view.recycle;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class FullSpanAdapter extends RecyclerView.Adapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns what onCreateItemViewHolder
        // makes, which is typed ItemViewHolder.
        ItemViewHolder new_holder = (ItemViewHolder) holder;
        // Type-0 rows are never bound. The subclass binds all other rows at the requested adapter
        // position.
        if (getItemViewType(position) != 0) {
            onBindItemViewHolder(new_holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    protected abstract int getItemTotal();

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(ItemViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return getItemTotal();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Other layout managers keep their default span handling.
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new HeaderSpanLookup(this, gridLayoutManager));
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        ItemViewHolder vh = (ItemViewHolder) holder;
        super.onViewAttachedToWindow(vh);
        ViewGroup.LayoutParams layoutParams = vh.itemView.getLayoutParams();
        if (layoutParams != null && (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams)) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            // Full span is set to true or false on every attach because a recycled holder may
            // carry the flag from another position.
            params.setFullSpan(vh.getLayoutPosition() == 0);
        }
    }
}
