/*
 * Adapter observer that MusicRecyclerView registers on each adapter it receives; all three
 * callbacks are empty, so data changes trigger nothing here.
 */
package com.prisario.ringtonecutter.view.recycle;

import androidx.recyclerview.widget.RecyclerView;

class EmptyStateObserver extends RecyclerView.AdapterDataObserver {

    final MusicRecyclerView owner;

    EmptyStateObserver(MusicRecyclerView owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
    }

    @Override
    public void onItemRangeInserted(int itemPositionStart, int itemCount) {
    }

    @Override
    public void onItemRangeRemoved(int itemPositionStart, int itemCount) {
    }
}
