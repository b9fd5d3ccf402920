package com.prisario.ringtonecutter.view.recycle;

import androidx.recyclerview.widget.GridLayoutManager;

class HeaderSpanLookup extends GridLayoutManager.SpanSizeLookup {

    final FullSpanAdapter adapter;
    final GridLayoutManager layoutManager;

    HeaderSpanLookup(FullSpanAdapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    // view type 0 spans the whole row
    @Override
    public int getSpanSize(int position) {
        // A full-row item takes every span, getSpanCount() of the manager. All other items take one cell.
        return adapter.getItemViewType(position) == 0 ? layoutManager.getSpanCount() : 1;
    }
}
