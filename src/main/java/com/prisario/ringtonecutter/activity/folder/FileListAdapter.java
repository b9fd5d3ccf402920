/*
 * Supplies FileViewHolder rows for a list of FileItem objects and keeps the playback state that
 * each row reads while binding. setItems swaps the whole list, while setPlayState records a new
 * state and asks for only two rows, the last played and the selected one, to be rebound so their
 * play widgets redraw.
 */
package com.prisario.ringtonecutter.activity.folder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.entity.FileItem;
import com.prisario.ringtonecutter.view.recycle.FullSpanAdapter;
import com.prisario.ringtonecutter.view.recycle.ItemViewHolder;

import java.util.List;

/**
 * Adapter for the folder file browser RecyclerView.
 * Displays files and folders with playback controls and menu options.
 */
class FileListAdapter extends FullSpanAdapter {
    private List items;
    private LayoutInflater inflater;
    /**
     * Read by FileViewHolder.bind; it stays -1 until the first state change arrives, and bind
     * treats that like any value other than 1 or 2.
     */
    int playState = -1;

    final FolderBrowserFragment outer;

    FileListAdapter(FolderBrowserFragment outerRef, LayoutInflater inflater) {
        this.outer = outerRef;
        this.inflater = inflater;
    }

    @Override
    public int getItemTotal() {
        return items != null ? items.size() : 0;
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int position) {
        return new FileViewHolder(outer, inflater.inflate(R.layout.item_folder, parent, false));
    }

    public void setPlayState(int id, int state) {
        playState = state;
        // The last played index is checked against the list size so that an index left from an
        // earlier, longer list is not notified.
        if (outer.lastPlayedIndex != -1 && outer.lastPlayedIndex < items.size()) {
            notifyItemChanged(outer.lastPlayedIndex);
        }
        if (outer.selectedIndex != -1) {
            notifyItemChanged(outer.selectedIndex);
        }
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, int position) {
        ((FileViewHolder) holder).bind(position, (FileItem) items.get(position));
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
