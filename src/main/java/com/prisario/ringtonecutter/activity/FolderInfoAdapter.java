/*
 * Binds a list of AudioEntity items to folder rows inflated from item_common_ringtone, each held
 * by a FolderInfoViewHolder tied to the activity.
 */
package com.prisario.ringtonecutter.activity;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.view.recycle.FullSpanAdapter;
import com.prisario.ringtonecutter.view.recycle.ItemViewHolder;

import java.util.List;

class FolderInfoAdapter extends FullSpanAdapter {
    private List dataList;
    /**
     * Both fields start at -1. setPlayState overwrites them together and calls
     * notifyDataSetChanged, so every row rebinds.
     */
    int playingId = -1;
    int playState = -1;
    private LayoutInflater inflater;
    final FolderInfoActivity activity;

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        return new FolderInfoViewHolder(this.activity, this.inflater.inflate(R.layout.item_common_ringtone, viewGroup, false));
    }

    FolderInfoAdapter(FolderInfoActivity folderInfoActivity, LayoutInflater layoutInflater) {
        this.activity = folderInfoActivity;
        this.inflater = layoutInflater;
    }

    @Override
    public int getItemTotal() {
        // A null list counts as empty, so the adapter can be attached before setData.
        return this.dataList != null ? this.dataList.size() : 0;
    }

    public void setPlayState(int id, int state) {
        this.playingId = id;
        this.playState = state;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder itemViewHolder, int i) {
        ((FolderInfoViewHolder) itemViewHolder).bind((AudioEntity) this.dataList.get(i));
    }

    public void setData(List list) {
        this.dataList = list;
        this.notifyDataSetChanged();
    }
}
