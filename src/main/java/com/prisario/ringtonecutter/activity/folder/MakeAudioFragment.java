/*
 * Shows the visible audio list from PlaylistStore, sorted by modification date, with an edit mode
 * for picking items to share or delete. onCreateView registers with PlaylistStore and
 * AudioRepository and loads the list. onDataChanged reloads it when the store changes, and
 * onStateChanged drops the selection when the repository reports state 0. Checking rows goes
 * through onItemChecked and onItemUnchecked, which keep selectedList and selectedSize in step and
 * redraw the count, size and select-all box through updateSelectionInfo. SelectionCallback reads
 * selectedList when the delete dialog is confirmed, and refresh gives the playback manager a
 * ProgressForwarder for play state and the adapter for progress.
 */
package com.prisario.ringtonecutter.activity.folder;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.activity.base.BaseActivity;
import com.prisario.ringtonecutter.activity.base.BaseFragment;
import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.entity.MediaInfo;
import com.prisario.ringtonecutter.view.OutFolderItemView;
import com.prisario.ringtonecutter.view.recycle.CatchLinearManager;
import com.prisario.ringtonecutter.view.recycle.MusicRecyclerView;

import app.adapter.AudioListAdapter;
import app.adapter.OutFolderClickListener;
import app.audio.AudioPaths;
import app.audio.AudioSorter;
import app.audio.PrefsHelper;
import app.audio.SizeUnits;
import app.listener.AudioActionListener;
import app.listener.AudioSelectListener;
import app.listener.ItemCallback;
import app.listener.ModeListener;
import app.listener.ProgressListener;
import app.media.store.AudioRepository;
import app.media.store.DataChangeListener2;
import app.media.store.LoadStateListener;
import app.media.store.PlaybackManager;
import app.media.store.PlaylistStore;
import app.ringtone.dialog.AudioDeleteDialog;
import app.ringtone.dialog.MainMenuDialog;
import app.ringtone.dialog.OnAudioSelectListener;

import com.support.library.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MakeAudioFragment extends BaseFragment implements AudioSelectListener, DataChangeListener2, OnAudioSelectListener, OutFolderClickListener, LoadStateListener {

    /**
     * Entities picked in edit mode, unique by id; read by SelectionCallback and shareSelected.
     */
    List selectedList;
    AudioListAdapter adapter;
    /**
     * The same list object for the fragment's whole life: each load clears and refills it before
     * handing it to the adapter.
     */
    private List audioList;
    private TextView pathText;
    private LinearLayout selectLayout;
    private TextView selectCountText;
    private TextView selectSizeText;
    private CheckBox selectCheckBox;
    private MusicRecyclerView recyclerView;
    /**
     * Number of visible items in PlaylistStore; it is the denominator of the count text.
     */
    private int totalCount;
    private ProgressListener emptyListener;
    private ModeListener countListener;
    private ItemCallback listener2;
    /**
     * Mirrors the select-all box; onClick reads it to decide between selecting all and clearing
     * all.
     */
    private boolean allSelected;
    /**
     * Sum of getSize over selectedList, adjusted on each check and uncheck.
     */
    private long selectedSize;
    /**
     * Row last clicked, passed to playEntity when an audio is chosen from the menu.
     */
    private OutFolderItemView folderItemView;
    private MainMenuDialog itemDialog;

    public MakeAudioFragment() {
        List audioEntities = new ArrayList();
        audioList = audioEntities;
        selectedList = new ArrayList();
    }

    public void clearSelection() {
        // Clears only the model; the count and size texts keep their values until
        // updateSelectionInfo or updateCounts runs.
        adapter.resetEntities();
        selectedList.clear();
        selectedSize = 0L;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PlaylistStore.getInstance().addListener(this);
        AudioRepository.getInstance().addStateListener(this);
        View rootView = inflater.inflate(R.layout.make_audio_layout, container, false);
        pathText = rootView.findViewById(R.id.path_text);
        selectLayout = rootView.findViewById(R.id.select_layout);
        selectCountText = rootView.findViewById(R.id.select_count);
        selectSizeText = rootView.findViewById(R.id.select_size);
        selectCheckBox = rootView.findViewById(R.id.select_checkbox);
        selectCheckBox.setOnClickListener(this);
        recyclerView = rootView.findViewById(R.id.all_listView);
        recyclerView.setEmptyView(rootView.findViewById(R.id.all_empty));
        recyclerView.setLayoutManager(new CatchLinearManager(activity, 1, false));
        // The adapter outlives view recreation, so listeners and items are applied to the existing
        // one.
        if (adapter == null) {
            adapter = new AudioListAdapter(getLayoutInflater(), recyclerView, 0);
        }
        adapter.setAudioSelectListener((AudioSelectListener) this);
        adapter.setFolderClickListener((OutFolderClickListener) this);
        recyclerView.setAdapter(adapter);
        String audioCutterDir = AudioPaths.audioCutterDir;
        // Show the save directory without its trailing separator
        pathText.setText(getString(R.string.save_path) + "  " + audioCutterDir.substring(0, audioCutterDir.length() - 1));
        if (listener2 != null) {
            adapter.setItemCallback(listener2);
        }
        // refresh and the action-listener setup run only while the saved fragment state is not 1;
        // the state is then stored as 1, so later views skip both.
        if (PrefsHelper.getFragmentState() != 1) {
            refresh();
            adapter.setActionListener((AudioActionListener) this);
            PrefsHelper.setFragmentState(1);
        }
        // Runs before the list is set, so the count text and the layout visibility match the
        // store's visible count.
        updateCounts();
        List latest = PlaylistStore.getInstance().getVisible();
        // The saved current entity is matched by id against its type field; its count becomes the
        // expanded flag of that audio, with the playing flag reset. Only the first match is changed.
        MediaInfo currentEntity = PrefsHelper.getCurrentEntity();
        if (currentEntity != null) {
            for (AudioEntity audio : (List<AudioEntity>) latest) {
                if (audio != null && audio.getId() == currentEntity.type) {
                    audio.setExpanded(currentEntity.count);
                    audio.setPlaying(0);
                    break;
                }
            }
        }
        // Sorted before copying, so audioList receives the store's items in date order.
        AudioSorter.sortByDateModified(latest);
        audioList.clear();
        audioList.addAll(latest);
        adapter.setItems(audioList);
        recyclerView.updateEmptyState(audioList);
        return rootView;
    }

    @Override
    public void onDataChanged() {
        if (adapter == null) {
            return;
        }
        // Same reload as in onCreateView, but the saved current entity is not restored here.
        List latest = PlaylistStore.getInstance().getVisible();
        AudioSorter.sortByDateModified(latest);
        audioList.clear();
        audioList.addAll(latest);
        updateCounts();
        adapter.setItems(audioList);
        // Pending loads are cleared only once the repository reports that it has loaded.
        if (AudioRepository.getInstance().loaded) {
            adapter.clearPendingLoads();
        }
        // emptyListener gets onProgress(0) only when the reload leaves no items.
        if (emptyListener != null && audioList.size() == 0) {
            emptyListener.onProgress(0);
        }
        recyclerView.updateEmptyState(audioList);
    }

    @Override
    public void onStateChanged(int loadState) {
        // State 0 drops the selection and, when a count listener is set, leaves edit mode.
        if (loadState == 0) {
            selectedList.clear();
            selectedSize = 0L;
            if (selectedList.size() == 0 && countListener != null) {
                countListener.onEditModeChanged(false);
            }
        }
    }

    public void updateSelectionInfo(int selectedCount, long totalSize) {
        // Example: 2 of 5 items gives "2/5" and an unchecked box; at 5 of 5 the box is checked and
        // allSelected becomes true.
        selectCountText.setText(selectedCount + "/" + totalCount);
        // The total is formatted by Formatter.formatFileSize, shortened by SizeUnits and followed
        // by the selected label.
        selectSizeText.setText(SizeUnits.abbreviateUnits(Formatter.formatFileSize(activity, totalSize)) + " " + getString(R.string.selectd));
        selectCheckBox.setChecked(selectedCount == totalCount);
        allSelected = totalCount == selectedCount;
        if (countListener != null) {
            countListener.onPositionChanged(selectedCount);
        }
    }

    @Override
    public void onAudioSelected(AudioEntity entity) {
        if (adapter != null) {
            // Plays the entity against the last clicked folder row, which is null before any
            // click.
            adapter.playEntity(entity, folderItemView);
        }
    }

    @Override
    public void onFolderClick(OutFolderItemView itemView) {
        folderItemView = itemView;
    }

    public void setListener(ItemCallback callback) {
        listener2 = callback;
        if (adapter != null) {
            // Applied now if the adapter exists, otherwise in onCreateView.
            adapter.setItemCallback(callback);
        }
    }

    public void setEmptyListener(ProgressListener progressListener) {
        emptyListener = progressListener;
    }

    public void setCountListener(ModeListener modeListener) {
        countListener = modeListener;
        if (adapter != null) {
            // Only the fragment is registered as the adapter's action listener; the count listener
            // itself is kept here.
            adapter.setActionListener((AudioActionListener) this);
        }
    }

    public void updateVisibility(boolean showEdit) {
        if (adapter == null) {
            return;
        }
        // With items, the path line and the selection bar swap places: the path is hidden while
        // editing and shown otherwise, and the adapter follows the mode. With no items both are
        // hidden and the adapter's mode is left as it is.
        if (totalCount > 0) {
            int pathVisibility = showEdit ? 8 : 0;
            pathText.setVisibility(pathVisibility);
            selectLayout.setVisibility(showEdit ? View.VISIBLE : View.GONE);
            adapter.setEditMode(showEdit);
        } else {
            pathText.setVisibility(View.GONE);
            selectLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemUnchecked(AudioEntity entity) {
        if (selectedList.size() > 0) {
            // Scans from the end and removes only the first match by id, subtracting the passed
            // entity's size. Example: items of 100 and 200 selected (300); unchecking the 200 one
            // leaves 100 and shows "1/total". An empty selection skips both the scan and the
            // redraw.
            for (int i = selectedList.size() - 1; i >= 0; i--) {
                if (((AudioEntity) selectedList.get(i)).getId() == entity.getId()) {
                    selectedList.remove(i);
                    selectedSize -= entity.getSize();
                    break;
                }
            }
            updateSelectionInfo(selectedList.size(), selectedSize);
        }
    }

    @Override
    public void onAudioMenuClicked(AudioEntity entity) {
        if (itemDialog == null) {
            // Built once with the inherited listener and reused afterwards.
            itemDialog = new MainMenuDialog(activity, listener);
        }
        itemDialog.setMenuListener(this);
        if (!itemDialog.isShowing()) {
            itemDialog.setAudioEntity(entity);
            itemDialog.show();
        }
    }

    @Override
    public void onItemChecked(AudioEntity entity) {
        boolean alreadySelected = false;
        // An id already in the list leaves the list, the size and the text unchanged, so
        // select-all can call this for rows that are already checked.
        for (AudioEntity selected : (List<AudioEntity>) selectedList) {
            if (selected.getId() == entity.getId()) {
                alreadySelected = true;
                break;
            }
        }
        if (!alreadySelected) {
            selectedList.add(entity);
            selectedSize += entity.getSize();
            updateSelectionInfo(selectedList.size(), selectedSize);
        }
    }

    public void showDialog() {
        // The delete callback is a static setting on AudioDeleteDialog, replaced here each time
        // the dialog opens.
        AudioDeleteDialog.newInstance(null, null).show(((BaseActivity) activity).getSupportFragmentManager(), null);
        AudioDeleteDialog.setDeleteCallback(new SelectionCallback(this));
    }

    public void refreshItem(AudioEntity entity) {
        if (entity == null) {
            return;
        }
        // The position is read before resetAll, so the row notified is the one the entity held
        // before the reset.
        int position = entity.getPosition();
        entity.resetAll();
        adapter.notifyItemChanged(position);
    }

    public void resetItems() {
        // Resets the entities' flags without notifying the adapter.
        for (AudioEntity entity : (List<AudioEntity>) audioList) {
            if (entity != null) {
                entity.resetAll();
            }
        }
    }

    public void refresh() {
        if (adapter != null) {
            // Redraws the adapter before registering again with the playback manager.
            adapter.update();
            // The forwarder hears the play state, the adapter the progress text.
            PlaybackManager.getInstance().setStateListener(new ProgressForwarder(this));
            PlaybackManager.getInstance().setProgressCallback(adapter);
        }
    }

    public void updateCounts() {
        totalCount = PlaylistStore.getInstance().getVisibleCount();
        // Resets the texts to zero selected without touching selectedList or selectedSize.
        selectCountText.setText("" + 0 + "/" + totalCount);
        selectSizeText.setText("0 " + activity.getString(R.string.selectd));
        int pathVis = 0;
        // Keeps the current mode: if the selection bar is hidden the path shows, otherwise the bar
        // stays; with no items both are hidden. Example: totalCount 3 with the bar visible leaves
        // the path GONE and the bar VISIBLE.
        if (totalCount > 0 && selectLayout.getVisibility() == View.GONE) {
            pathVis = 0;
        } else {
            pathVis = 8;
        }
        pathText.setVisibility(pathVis);
        selectLayout.setVisibility(totalCount > 0 && pathText.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        // Reaches into the activity layout, so this fragment needs a host that has that view.
        // Only the tab on show sets the activity's button; the pager also builds the tabs beside it.
        if (getUserVisibleHint()) {
            activity.findViewById(R.id.main_mix_operation).setVisibility(totalCount == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public void shareSelected() {
        // One item goes through the single-file share; zero or several go through the list share,
        // with null entries skipped.
        if (selectedList.size() == 1) {
            PrefsHelper.shareSingleFile(activity, ((AudioEntity) selectedList.get(0)).getPath());
        } else {
            ArrayList<String> paths = new ArrayList<>();
            for (AudioEntity entity : (List<AudioEntity>) selectedList) {
                if (entity != null) {
                    paths.add(entity.getPath());
                }
            }
            PrefsHelper.shareAudioFiles(activity, paths);
        }
    }

    public void updateStorageInfo() {
        if (adapter != null) {
            // The current position and the formatted "elapsed/duration" text go to the adapter,
            // with false as the last flag.
            int position = PlaybackManager.getInstance().getCurrentPosition();
            long duration = PlaybackManager.getInstance().getDuration();
            adapter.setFolderText(position, DateUtil.formatDuration(position) + "/" + DateUtil.formatDuration(duration), false);
        }
    }

    @Override
    public void onClick(View v) {
        // Selecting all: the adapter marks every row, and onItemChecked adds each entity not yet
        // present. updateSelectionInfo recomputes allSelected on each add, so its final value
        // depends on whether the final count equals totalCount.
        if (!allSelected) {
            selectCheckBox.setChecked(true);
            adapter.selectAll();
            allSelected = true;
            for (AudioEntity entity : (List<AudioEntity>) audioList) {
                onItemChecked(entity);
            }
        } else {
            // Clearing all: each entity is removed by id, then allSelected is set to false.
            selectCheckBox.setChecked(false);
            adapter.deselectAll();
            for (AudioEntity entity : (List<AudioEntity>) audioList) {
                onItemUnchecked(entity);
            }
            allSelected = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the two registrations made in onCreateView.
        PlaylistStore.getInstance().removeListener(this);
        AudioRepository.getInstance().removeStateListener(this);
        if (adapter != null) {
            adapter.clearPendingRefresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible registers this fragment's forwarder and adapter with the playback
        // manager again.
        if (isVisibleToUser) {
            refresh();
        }
    }
}
