/*
 * Feeds the folder list: row 0 is a fixed library entry, and each later row shows one FolderEntity
 * from the list given to setItems. setItems only stores the list and sends message 1 to the
 * fragment's handler, so the redraw happens when that message is handled.
 */
package com.prisario.ringtonecutter.activity.folder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.entity.FolderEntity;
import com.prisario.ringtonecutter.view.recycle.FullSpanAdapter;
import com.prisario.ringtonecutter.view.recycle.ItemViewHolder;

import java.util.List;

class FolderAudioAdapter extends FullSpanAdapter {
	private List items;
	final FolderAudioFragment fragment;
	private LayoutInflater inflater;


	// One extra row for the library entry at position 0
	@Override
	public int getItemTotal() {
		List items = this.items;
		return items != null ? 1 + items.size() : 1;
	}

	FolderAudioAdapter(FolderAudioFragment fragment, LayoutInflater inflater) {
		super();
		this.fragment = fragment;
		this.inflater = inflater;
	}

	/**
	 * Keeps the caller's list object itself, so refilling that list in place changes what later
	 * binds read.
	 */
	public void setItems(List items) {
		this.items = items;
		this.fragment.handler.sendEmptyMessage(1);
	}

	@Override
	public ItemViewHolder onCreateItemViewHolder(ViewGroup group, int viewType) {
		return new FolderItemHolder(this.fragment, this.inflater.inflate(R.layout.item_folder_audio, group, false));
	}

	@Override
	public void onBindItemViewHolder(ItemViewHolder holder, int position) {
		FolderItemHolder folderHolder = (FolderItemHolder)holder;
		if(position > this.items.size()) {
			return;
		}
		// Row p shows items[p-1]; with three folders, rows 0 to 3 exist.
		folderHolder.bind(position, position == 0 ? null : (FolderEntity)this.items.get(position - 1));
	}
}
