package com.prisario.ringtonecutter.view.recycle;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.recyclerview.widget.f1;
import androidx.recyclerview.widget.k2;
import androidx.recyclerview.widget.u1;

/**
 * Adapter in which view type 0 marks a full-width row. As written, every item reports type 1.
 */
public abstract class FullSpanAdapter extends f1 {

    @Override // androidx.recyclerview.widget.f1
    public void onBindViewHolder(k2 holder, int position) {
        ItemViewHolder new_holder = (ItemViewHolder) holder;
        // Type-0 rows are never bound. The subclass binds all other rows at their current layout
        // position.
        if (getItemViewType(position) != 0) {
            onBindItemViewHolder(new_holder, new_holder.getLayoutPosition());
        }
    }

    @Override // androidx.recyclerview.widget.f1
    public k2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override // androidx.recyclerview.widget.f1
    public int getItemViewType(int position) {
        return 1;
    }

    protected abstract int getItemTotal();

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(ItemViewHolder holder, int position);

    @Override // androidx.recyclerview.widget.f1
    public int getItemCount() {
        return getItemTotal();
    }

    @Override // androidx.recyclerview.widget.f1
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        u1 manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.a(new HeaderSpanLookup(this, gridLayoutManager));
        }
    }

    @Override
    public void onViewAttachedToWindow(k2 holder) {
        ItemViewHolder vh = (ItemViewHolder) holder;
        super.onViewAttachedToWindow(vh);
        ViewGroup.LayoutParams layoutParams = vh.itemView.getLayoutParams();
        // In a staggered grid, only the item at position 0 spans the full width.
        if (layoutParams != null && (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams)) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            params.a(vh.getLayoutPosition() == 0);
        }
    }
}
