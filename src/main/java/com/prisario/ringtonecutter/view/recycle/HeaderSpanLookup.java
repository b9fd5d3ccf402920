package com.prisario.ringtonecutter.view.recycle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.z;

class HeaderSpanLookup extends z {

    final FullSpanAdapter adapter;
    final GridLayoutManager layoutManager;

    HeaderSpanLookup(FullSpanAdapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    // view type 0 spans the whole row
    @Override
    public int a(int position) {
        // A full-row item takes every span, A() of the manager. All other items take one cell.
        return adapter.getItemViewType(position) == 0 ? layoutManager.A() : 1;
    }
}
