package com.prisario.ringtonecutter.view.recycle;

import android.view.View;

import androidx.recyclerview.widget.k2;

/**
 * Plain holder. FullSpanAdapter casts every holder to this type.
 */
public class ItemViewHolder extends k2 {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

}
