/*
 * Lists audio entities for the ringtone selection screen. It inflates item_ringtone_selected rows
 * and binds each row to a SelectedAudioViewHolder that shares the activity. setItems replaces the
 * whole list at once and redraws every row.
 */
package com.prisario.ringtonecutter.activity;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.view.recycle.FullSpanAdapter;
import com.prisario.ringtonecutter.view.recycle.ItemViewHolder;

import java.util.List;

class SelectedAudioAdapter extends FullSpanAdapter {
    /**
     * This is a raw list that holds AudioEntity objects. It stays null until setItems is called,
     * and getItemTotal treats null as an empty list.
     */
    private List items;
    private LayoutInflater inflater;
    final RingtoneSelectActivity activity;

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        return new SelectedAudioViewHolder(activity, inflater.inflate(R.layout.item_ringtone_selected, viewGroup, false));
    }

    SelectedAudioAdapter(RingtoneSelectActivity ringtoneSelectActivity, LayoutInflater layoutInflater) {
        activity = ringtoneSelectActivity;
        inflater = layoutInflater;
    }

    @Override
    public int getItemTotal() {
        List list = items;
        return list != null ? list.size() : 0;
    }

    /**
     * Each item is cast to AudioEntity, so putting any other type in the list fails here with
     * ClassCastException.
     */
    @Override
    public void onBindItemViewHolder(ItemViewHolder itemViewHolder, int position) {
        ((SelectedAudioViewHolder) itemViewHolder).bind((AudioEntity) items.get(position));
    }

    public void setItems(List list) {
        items = list;
        // The list is stored by reference, so later changes to it appear only after another
        // notify. notifyDataSetChanged rebinds every row, not just the changed ones.
        notifyDataSetChanged();
    }
}
