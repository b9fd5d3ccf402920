/*
 * Shows a list of AudioEntity rows inflated from item_ringtone_list and passes each row the
 * current playing id and play state, so a RingtoneListViewHolder can bind all three.
 */
package com.prisario.ringtonecutter.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.view.recycle.FullSpanAdapter;
import com.prisario.ringtonecutter.view.recycle.ItemViewHolder;

import java.util.List;

class RingtoneListAdapter extends FullSpanAdapter {
    private List items;
    private int playingId;
    private int playState;
    private LayoutInflater inflater;
    final RingtoneListActivity activity;

    RingtoneListAdapter(RingtoneListActivity ringtoneListActivity, Context context) {
        this.activity = ringtoneListActivity;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemTotal() {
        // A null list yields zero rows.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        return new RingtoneListViewHolder(this.activity, this.inflater.inflate(R.layout.item_ringtone_list, viewGroup, false));
    }

    /**
     * Both values are set together and the whole list rebinds, because each row receives them in
     * onBindItemViewHolder.
     */
    public void setPlayState(int id, int state) {
        this.playingId = id;
        this.playState = state;
        this.notifyDataSetChanged();
    }

    /**
     * Items are cast to AudioEntity, so setData must receive a list of them.
     */
    @Override
    public void onBindItemViewHolder(ItemViewHolder itemViewHolder, int i) {
        ((RingtoneListViewHolder) itemViewHolder).bind((AudioEntity) this.items.get(i), this.playingId, this.playState);
    }

    public void setData(List list) {
        this.items = list;
        this.notifyDataSetChanged();
    }
}
