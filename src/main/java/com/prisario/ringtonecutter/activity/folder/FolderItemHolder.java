/*
 * Binds one folder row and forwards its clicks. bind stores the position; row 0 shows the library
 * name with AudioRepository's total count, and other rows show the folder's item count and the
 * last segment of its path. A click calls folderClickListener.onError with the position and,
 * except on row 0, the name shown in the row.
 */
package com.prisario.ringtonecutter.activity.folder;

import android.view.View;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

import app.media.store.AudioRepository;
import com.prisario.ringtonecutter.entity.FolderEntity;
import com.prisario.ringtonecutter.view.recycle.ItemViewHolder;

class FolderItemHolder extends ItemViewHolder implements View.OnClickListener {
	private int position;
	private TextView pathView;
	private TextView sizeView;
	final FolderAudioFragment fragment;


	FolderItemHolder(FolderAudioFragment fragment, View view) {
		super(view);
		this.fragment = fragment;
		this.pathView = view.findViewById(R.id.folder_item_path);
		this.sizeView = view.findViewById(R.id.folder_item_size);
		this.itemView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if(this.fragment.folderClickListener != null) {
			if(this.position == 0) {
				this.fragment.folderClickListener.onError(this.position, "");
			} else {
				// The text read back is the shown name, not the full folder path.
				String path = ((TextView)this.itemView.findViewById(R.id.folder_item_path)).getText().toString();
				this.fragment.folderClickListener.onError(this.position, path);
			}
		}

	}

	public void bind(int position, FolderEntity folder) {
		this.position = position;
		if(position == 0) {
			this.sizeView.setText(AudioRepository.getInstance().getCount() + this.fragment.getString(R.string.songunit));
			this.pathView.setText(this.fragment.activity.getResources().getString(R.string.main_tab_library));
		} else {
			this.sizeView.setText(folder.getItems().size() + " " + this.fragment.getString(R.string.songunit));
			String[] parts = folder.getFolderPath().split("/");
			// Show the last path segment as the folder name
			String name = parts.length >= 2 ? parts[parts.length - 1] : "";
			this.pathView.setText(name);
		}

	}
}
