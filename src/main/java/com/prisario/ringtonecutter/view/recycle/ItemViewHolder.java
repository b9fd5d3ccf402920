/*
 * Plain ViewHolder used as the common holder type by FullSpanAdapter subclasses.
 */
package com.prisario.ringtonecutter.view.recycle;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

}
