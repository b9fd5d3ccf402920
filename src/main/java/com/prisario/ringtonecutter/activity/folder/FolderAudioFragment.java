/*
 * Shows the audio groups from AudioGroupManager as a folder list and reports row clicks through
 * folderClickListener, which FolderItemHolder calls. On each group change it copies the manager's
 * groups into audioList and hands that list to the adapter, which signals the handler to refresh.
 * It then updates the empty view. onCreateView registers for changes, builds the list and fills it
 * once; onDestroy unregisters and drops any pending refresh message.
 */
package com.prisario.ringtonecutter.activity.folder;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import audio.ringtonemaker.ringtone.cutter.R;

import app.listener.PlaybackListener;
import app.media.store.AudioGroupManager;
import app.media.store.GroupChangeListener;
import com.prisario.ringtonecutter.activity.base.BaseFragment;
import com.prisario.ringtonecutter.view.recycle.MusicRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FolderAudioFragment extends BaseFragment implements GroupChangeListener {
	FolderAudioAdapter folderAdapter;
	Handler handler;
	PlaybackListener folderClickListener;
	private MusicRecyclerView recyclerView;
	private List audioList = new ArrayList();

	public void setListener(PlaybackListener listener) {
		this.folderClickListener = listener;
	}

	@Override
	public void onGroupChanged() {
		// Refilled in place because the adapter keeps this same list object.
		this.audioList.clear();
		this.audioList.addAll(AudioGroupManager.getInstance().getGroups());
		this.folderAdapter.setItems(this.audioList);
		this.recyclerView.updateEmptyState(this.audioList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AudioGroupManager.getInstance().addListener(this);
		View view = inflater.inflate(R.layout.fragment_folder_audio, container, false);
		this.recyclerView = view.findViewById(R.id.recyclerView);
		this.recyclerView.setEmptyView(view.findViewById(R.id.folder_empty));
		this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, 1, false));
		this.folderAdapter = new FolderAudioAdapter(this, getLayoutInflater());
		this.recyclerView.setAdapter(this.folderAdapter);
		// Runs after the adapter and recycler view are assigned, since onGroupChanged uses both.
		this.onGroupChanged();
		return view;
	}

	@Override
	public void onDestroy() {
		AudioGroupManager.getInstance().removeListener(this);
		this.handler.removeMessages(1);
		super.onDestroy();
	}

	public FolderAudioFragment() {
		this.handler = new FolderAudioHandler(this);
	}
}
