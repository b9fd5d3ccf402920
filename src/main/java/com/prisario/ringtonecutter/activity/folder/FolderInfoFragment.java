/*
 * Lists the audio items of one folder group, fetched from AudioGroupManager by index, with title
 * filtering, picked flags and a per-item menu. onCreateView builds the adapter, restores the index
 * from saved state and loads the group's items. loadFolder changes the index later, and
 * onGroupChanged reloads when the manager reports a change, as long as the group at that index
 * still has the recorded folder path. Playback state reaches the adapter through a
 * FolderRangeListener installed in onStart, and progress reaches it through registerListener.
 * filter, markSelected and markChecked use the adapter directly, so they need onCreateView to have
 * run.
 */
package com.prisario.ringtonecutter.activity.folder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.activity.base.BaseFragment;
import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.entity.FolderEntity;
import com.prisario.ringtonecutter.view.recycle.MusicRecyclerView;

import app.adapter.RingtoneActionListener;
import app.adapter.SimpleRingtoneAdapter;
import app.listener.AudioActionListener;
import app.listener.PlaybackListener;
import app.listener.SelectionMarker;
import app.media.store.AudioGroupManager;
import app.media.store.GroupChangeListener;
import app.media.store.PlaybackManager;
import app.ringtone.dialog.MainMenuDialog;
import app.ringtone.dialog.OnAudioSelectListener;

import java.util.ArrayList;
import java.util.List;

public class FolderInfoFragment extends BaseFragment implements GroupChangeListener, RingtoneActionListener, OnAudioSelectListener {

    /**
     * Group last fetched for folderPosition; null when the manager has no group there.
     */
    private FolderEntity folder;
    /**
     * Full item list of the current folder, reassigned from the group on each load; filter and the
     * mark methods read it.
     */
    private List audioList;
    /**
     * Reused buffer for filter matches; cleared before each non-empty search.
     */
    private List searchResults;
    SimpleRingtoneAdapter adapter;
    private MusicRecyclerView recyclerView;
    private int mainType;
    /**
     * Path recorded when the folder loads, compared in onGroupChanged to tell whether the group at
     * folderPosition is still the same folder.
     */
    private String folderPath;
    private AudioActionListener outFolderView;
    /**
     * Index into AudioGroupManager's groups; saved across recreation under key_folder_position.
     */
    private int folderPosition;
    private PlaybackListener loadListener;
    private SelectionMarker dialogListener;
    /**
     * Built on the first menu click and reused afterwards.
     */
    private MainMenuDialog itemDialog;

    public FolderInfoFragment() {
        new ArrayList();
        searchResults = new ArrayList();
        audioList = new ArrayList();
    }

    @Override
    public void onAudioSelected(AudioEntity entity) {
        if (adapter != null) {
            adapter.playEntity(entity);
        }
    }

    public void setOutFolderView(AudioActionListener outFolderView) {
        this.outFolderView = outFolderView;
        if (adapter != null) {
            adapter.setCallback(outFolderView);
        }
    }

    public void setLoadListener(PlaybackListener playbackListener) {
        loadListener = playbackListener;
    }

    public void setDialogListener(SelectionMarker selectionMarker) {
        dialogListener = selectionMarker;
    }

    /**
     * Playback is stopped first. The query is trimmed and lowercased, and a title matches when its
     * lowercase form contains it, so " Bell " finds "Jingle Bells"; null entities and null titles
     * are skipped. A blank query brings back the full list.
     */
    public void filter(String query) {
        PlaybackManager.getInstance().stop();
        String lowerQuery = query.trim().toLowerCase();
        List list;
        MusicRecyclerView recyclerView1;
        if (lowerQuery == null || lowerQuery.length() <= 0) {
            adapter.loadList(audioList, null);
            recyclerView1 = recyclerView;
            list = audioList;
        } else {
            searchResults.clear();
            for (AudioEntity entity : (List<AudioEntity>) audioList) {
                if (entity != null && entity.getTitle() != null && entity.getTitle().toLowerCase().contains(lowerQuery)) {
                    searchResults.add(entity);
                }
            }
            adapter.loadList(searchResults, lowerQuery);
            recyclerView1 = recyclerView;
            list = searchResults;
        }
        // The empty view follows whichever list is now shown.
        recyclerView1.updateEmptyState(list);
    }

    /**
     * Sets the picked flag to 1 on entities whose id is in the given list and 0 on the rest, and
     * clears the expanded flag on every entity. Matching is by id, so equal ids in other objects
     * count.
     */
    public void markSelected(List entities) {
        // An empty list clears the picked flag on every item; a null entry in it is skipped.
        for (AudioEntity entity : (List<AudioEntity>) audioList) {
            if (entity == null) {
                continue;
            }
            entity.setPicked(0);
            entity.setExpanded(0);
            for (AudioEntity selected : (List<AudioEntity>) entities) {
                if (selected != null && entity.getId() == selected.getId()) {
                    entity.setPicked(1);
                }
            }
        }
        // The whole list is refreshed because the flags of any row may have changed.
        adapter.notifyDataSetChanged();
    }

    public void loadFolder(int position) {
        // Stored even before the view exists, so onCreateView later loads this index.
        folderPosition = position;
        folder = AudioGroupManager.getInstance().getGroup(folderPosition);
        if (folder != null) {
            folderPath = folder.getFolderPath();
            String[] parts = folder.getFolderPath().split("/");
            if (parts.length >= 2) {
                String str1 = parts[parts.length - 2];
                String str2 = parts[parts.length - 1];
            }
            // Before onCreateView there is no adapter, so only the index, group and path change
            // here.
            if (adapter != null) {
                audioList = folder.getItems();
                adapter.loadList(audioList, null);
                recyclerView.updateEmptyState(audioList);
            }
        }
    }

    /**
     * Same as markSelected but leaves expanded flags alone.
     */
    public void markChecked(List entities) {
        // As in markSelected, an empty list unpicks every item; the inner loop has no break, so an
        // id given twice just sets the flag again.
        for (AudioEntity entity : (List<AudioEntity>) audioList) {
            if (entity == null) {
                continue;
            }
            entity.setPicked(0);
            for (AudioEntity checked : (List<AudioEntity>) entities) {
                if (checked != null && entity.getId() == checked.getId()) {
                    entity.setPicked(1);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Points the playback manager's progress callback at this adapter; it is called from
     * onCreateView and again whenever the fragment becomes visible.
     */
    public void registerListener() {
        PlaybackManager.getInstance().setProgressCallback(adapter);
    }

    @Override
    public void onMoreClick(AudioEntity entity) {
        // The dialog takes dialogListener when it is first built, so a later setDialogListener
        // doesn't reach it.
        if (itemDialog == null) {
            itemDialog = new MainMenuDialog(activity, dialogListener);
        }
        itemDialog.setMenuListener(this);
        // A click while the dialog is showing is ignored, and the dialog keeps its current entity.
        if (!itemDialog.isShowing()) {
            itemDialog.setAudioEntity(entity);
            itemDialog.show();
        }
    }

    @Override
    public void onGiftClick() {
    }

    @Override
    public void onGroupChanged() {
        // The index may now hold another group after the manager's list changed.
        folder = AudioGroupManager.getInstance().getGroup(folderPosition);
        // Reload only when the group at this position is still the same folder
        if (folder != null && folder.getFolderPath().equals(folderPath)) {
            audioList = folder.getItems();
            adapter.loadList(audioList, null);
            recyclerView.updateEmptyState(audioList);
        } else if (loadListener != null) {
            loadListener.onError(0, "");
        }
        if (loadListener != null) {
            loadListener.onCancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Keeps the previous mainType when the argument is missing.
            mainType = getArguments().getInt("maintype", mainType);
        }
        // Paired with removeListener in onDestroy.
        AudioGroupManager.getInstance().addListener(this);
        View rootView = inflater.inflate(R.layout.activity_folder_info_data, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setEmptyView(rootView.findViewById(R.id.all_empty));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, 1, false));
        // mainType has to be read before this line, since the adapter takes it when it is
        // constructed.
        adapter = new SimpleRingtoneAdapter(getLayoutInflater(), activity, mainType);
        adapter.setListener((RingtoneActionListener) this);
        // Applies an outFolderView that was set before the view existed; later calls to
        // setOutFolderView apply it directly.
        if (outFolderView != null) {
            adapter.setCallback(outFolderView);
        }
        recyclerView.setAdapter(adapter);
        if (savedInstanceState != null) {
            // Restored before the group lookup so a recreated fragment shows the same folder.
            folderPosition = savedInstanceState.getInt("key_folder_position", 0);
        }
        folder = AudioGroupManager.getInstance().getGroup(folderPosition);
        if (folder != null) {
            folderPath = folder.getFolderPath();
            String[] parts = folder.getFolderPath().split("/");
            if (parts.length >= 2) {
                String str1 = parts[parts.length - 2];
                String str2 = parts[parts.length - 1];
            }
            audioList = folder.getItems();
            adapter.loadList(audioList, null);
            recyclerView.updateEmptyState(audioList);
        }
        registerListener();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AudioGroupManager.getInstance().removeListener(this);
        if (adapter != null) {
            // The adapter's handler is released only here, when the fragment is destroyed.
            adapter.releaseHandler();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("key_folder_position", folderPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new forwarder is made on each start, so state changes reach this fragment's current
        // adapter.
        PlaybackManager.getInstance().setStateListener(new FolderRangeListener(this));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Becoming visible points progress updates at this fragment's adapter again.
            registerListener();
        }
    }
}
