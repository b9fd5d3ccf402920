/*
 * Shows the mixed output audio held by RingtoneWrapper, most recently modified first, with
 * placeholder rows for queued mix tasks at the top. onCreateView registers the fragment with
 * RingtoneWrapper and AudioRepository, and onDestroy removes both; each ringtone change rebuilds
 * audioList and hands it to the adapter. In edit mode the save-path line gives way to a selection
 * bar whose count, size and select-all box updateSelectionInfo keeps in step with selectedList.
 * Menu clicks open a shared MainMenuDialog, and the selected files can be shared as one path or
 * many.
 */
package com.prisario.ringtonecutter.activity.folder;

import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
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
import com.prisario.ringtonecutter.entity.TrackGroup;
import com.prisario.ringtonecutter.view.OutFolderItemView;
import com.prisario.ringtonecutter.view.recycle.CatchLinearManager;
import com.prisario.ringtonecutter.view.recycle.MusicRecyclerView;

import app.adapter.AudioListAdapter;
import app.adapter.OutFolderClickListener;
import app.audio.AudioPaths;
import app.audio.AudioSorter;
import app.audio.MixTaskManager;
import app.audio.PrefsHelper;
import app.audio.SizeUnits;
import app.listener.AudioActionListener;
import app.listener.AudioSelectListener;
import app.listener.ItemCallback;
import app.listener.ModeListener;
import app.listener.ProgressListener;
import app.media.store.AudioRepository;
import app.media.store.ConvertTaskNotifier;
import app.media.store.LoadStateListener;
import app.media.store.PlaybackManager;
import app.media.store.RingtoneChangeListener;
import app.media.store.RingtoneWrapper;
import app.ringtone.dialog.AudioDeleteDialog;
import app.ringtone.dialog.MainMenuDialog;
import app.ringtone.dialog.OnAudioSelectListener;

import com.support.library.DateUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fragment listing mixed output audio with a select mode; selectedList and selectedSize must move
 * together, so every add or remove goes through onItemChecked or onItemUnchecked.
 */
public class MakeAudioFragment3 extends BaseFragment implements AudioSelectListener, RingtoneChangeListener, OnAudioSelectListener, OutFolderClickListener, LoadStateListener {

    AudioListAdapter adapter;
    private LinearLayout selectLayout;
    private TextView pathText;
    private TextView selectCountText;
    private TextView selectSizeText;
    private CheckBox selectCheckBox;
    private MusicRecyclerView recyclerView;
    private List audioList = new ArrayList();
    private MainMenuDialog menuDialog;
    private ItemCallback pendingCallback;
    /**
     * Entities picked in edit mode, unique by id; onRingtoneChanged uses it to check matching
     * entries again after a reload.
     */
    List selectedList = new ArrayList();
    private OutFolderItemView outFolderItem;
    private ProgressListener emptyListener;
    /**
     * Number of items RingtoneWrapper holds, set in updateCountViews; placeholder rows for queued
     * tasks are not counted.
     */
    private int totalCount;
    /**
     * Mirrors whether the selected count equals totalCount; onClick uses it to choose between
     * select-all and deselect-all.
     */
    private boolean allSelected;
    /**
     * Sum of getSize over selectedList, added to in onItemChecked and subtracted from in
     * onItemUnchecked.
     */
    private long selectedSize;
    private ModeListener modeListener;

    @Override
    public void onStateChanged(int state) {
        // State 1 drops the whole selection and tells modeListener that edit mode has ended; the
        // adapter's marks and the count views are not touched here.
        if (state == 1) {
            selectedList.clear();
            selectedSize = 0L;
            if (selectedList.size() == 0) {
                if (modeListener != null) {
                    modeListener.onEditModeChanged(false);
                }
            }
        }
    }

    /**
     * Clears the adapter's per-item marks as well as the list and selectedSize, but leaves the
     * count views untouched.
     */
    public void clearSelection() {
        adapter.resetEntities();
        selectedList.clear();
        selectedSize = 0L;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible rebinds the adapter and points PlaybackManager's state and progress
        // callbacks at this tab through refreshAdapter.
        if (isVisibleToUser) {
            refreshAdapter();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the two registrations made in onCreateView.
        RingtoneWrapper.getInstance().removeListener(this);
        AudioRepository.getInstance().removeStateListener(this);
        if (adapter != null) {
            adapter.clearPendingRefresh();
        }
    }

    public void setEmptyListener(ProgressListener listener) {
        this.emptyListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RingtoneWrapper.getInstance().addListener(this);
        AudioRepository.getInstance().addStateListener(this);
        View view = inflater.inflate(R.layout.make_audio_layout, container, false);
        pathText = view.findViewById(R.id.path_text);
        selectLayout = view.findViewById(R.id.select_layout);
        selectCountText = view.findViewById(R.id.select_count);
        selectSizeText = view.findViewById(R.id.select_size);
        selectCheckBox = view.findViewById(R.id.select_checkbox);
        selectCheckBox.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.all_listView);
        recyclerView.setEmptyView(view.findViewById(R.id.all_empty));
        recyclerView.setLayoutManager(new CatchLinearManager(activity, 1, false));
        adapter = new AudioListAdapter(getLayoutInflater(), recyclerView, 1);
        adapter.setAudioSelectListener((AudioSelectListener) this);
        adapter.setFolderClickListener((OutFolderClickListener) this);
        recyclerView.setAdapter(adapter);
        // The last character of audioMixerDir is dropped before it is shown after the save-path
        // label.
        pathText.setText(getString(R.string.save_path) + "  " + AudioPaths.audioMixerDir.substring(0, AudioPaths.audioMixerDir.length() - 1));
        // A callback given through setCallback before the view existed is applied now.
        if (pendingCallback != null) {
            adapter.setItemCallback(pendingCallback);
        }
        if (ConvertTaskNotifier.getInstance().getCurrentType() == 1 && adapter != null) {
            MixTaskManager.getInstance().setProgressReporter(adapter);
        }
        // The refresh, action listener and state flag run only while the stored fragment state
        // differs from 1; afterwards the flag is saved as 1 and this block is skipped.
        if (PrefsHelper.getFragmentState() != 1) {
            refreshAdapter();
            adapter.setActionListener((AudioActionListener) this);
            PrefsHelper.setFragmentState(1);
        }
        // Count views and the path or selection visibility are set before the list is filled.
        updateCountViews();
        audioList.clear();
        List items = RingtoneWrapper.getInstance().getItems();
        MediaInfo current = PrefsHelper.getCurrentEntity();
        if (current != null) {
            Iterator it = items.iterator();
            while (it.hasNext()) {
                AudioEntity e = (AudioEntity) it.next();
                // An entry whose id equals current.type gets its expanded flag from current.count;
                // only the first match is changed.
                if (e != null && e.getId() == current.type) {
                    e.setExpanded(current.count);
                    e.setPlaying(0);
                    break;
                }
            }
        }
        // The wrapper's list is sorted in place and then copied; placeholders for queued tasks go
        // in front of it.
        AudioSorter.sortByDateModified(items);
        audioList.addAll(items);
        addWaitMixData();
        adapter.setItems(audioList);
        recyclerView.updateEmptyState(audioList);
        return view;
    }

    @Override
    public void onRingtoneChanged() {
        if (adapter == null) {
            return;
        }
        List items = RingtoneWrapper.getInstance().getItems();
        AudioSorter.sortByDateModified(items);
        audioList.clear();
        audioList.addAll(items);
        // updateCountViews resets the count text to zero, so when a selection exists,
        // updateSelectionInfo below writes the real figures back.
        updateCountViews();
        // A hidden path line means edit mode: reloaded entries whose id is in selectedList are
        // marked checked again, and the list goes through replaceItems instead of setItems.
        if (pathText.getVisibility() == View.GONE) {
            if (selectedList.size() != 0) {
                for (Object entityObj : audioList) {
                    AudioEntity entity = (AudioEntity) entityObj;
                    for (Object selectedObj : selectedList) {
                        AudioEntity selected = (AudioEntity) selectedObj;
                        if (entity.getId() == selected.getId()) {
                            entity.setChecked(1);
                            break;
                        }
                    }
                }
            }
            addWaitMixData();
            adapter.replaceItems(audioList);
        } else {
            addWaitMixData();
            adapter.setItems(audioList);
        }
        // Pending loads are cleared in the adapter once AudioRepository reports its scan done.
        if (AudioRepository.getInstance().scanned) {
            adapter.clearPendingLoads();
        }
        if (selectedList.size() > 0) {
            updateSelectionInfo(selectedList.size(), selectedSize);
        }
        // An empty list is reported to emptyListener as progress 1.
        if (emptyListener != null && audioList.size() == 0) {
            emptyListener.onProgress(1);
        }
        recyclerView.updateEmptyState(audioList);
    }

    public void updateSelectionInfo(int count, long size) {
        // Example: 3 of 10 selected shows "3/10"; the box is ticked and allSelected is set only at
        // 10/10.
        selectCountText.setText(count + "/" + totalCount);
        selectSizeText.setText(SizeUnits.abbreviateUnits(Formatter.formatFileSize(activity, size)) + " " + getString(R.string.selectd));
        selectCheckBox.setChecked(count == totalCount);
        allSelected = totalCount == count;
        if (modeListener != null) {
            modeListener.onPositionChanged(count);
        }
    }

    @Override
    public void onAudioSelected(AudioEntity entity) {
        if (adapter != null) {
            // Plays the entity through the adapter, passing the folder item last reported by
            // onFolderClick, which is null until such a click.
            adapter.playEntity(entity, outFolderItem);
        }
    }

    @Override
    public void onFolderClick(OutFolderItemView item) {
        outFolderItem = item;
    }

    public void setCallback(ItemCallback callback) {
        // Kept so that onCreateView can apply it when the adapter is built later.
        pendingCallback = callback;
        if (adapter != null) {
            adapter.setItemCallback(pendingCallback);
        }
    }

    public void setListener(ModeListener listener) {
        // The action listener is set here only when the adapter exists; otherwise onCreateView
        // sets it, and only on a run where the stored fragment state is not 1.
        modeListener = listener;
        if (adapter != null) {
            adapter.setActionListener((AudioActionListener) this);
        }
    }

    public void updateLayoutVisibility(boolean editMode) {
        if (adapter == null) {
            return;
        }
        // With no items, both the path line and the selection bar are hidden and the adapter's
        // edit mode is left as it was.
        if (totalCount > 0) {
            pathText.setVisibility(editMode ? View.GONE : View.VISIBLE);
            selectLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
            adapter.setEditMode(editMode);
        } else {
            pathText.setVisibility(View.GONE);
            selectLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemUnchecked(AudioEntity entity) {
        // Searches from the end and removes only the first entry found with the same id. The size
        // subtracted is the passed entity's. Nothing changes when the list is empty.
        if (selectedList.size() > 0) {
            for (int i = selectedList.size() - 1; i >= 0; i--) {
                AudioEntity selected = (AudioEntity) selectedList.get(i);
                if (selected.getId() == entity.getId()) {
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
        if (menuDialog == null) {
            menuDialog = new MainMenuDialog(activity, listener);
        }
        menuDialog.setMenuListener(this);
        if (!menuDialog.isShowing()) {
            menuDialog.setAudioEntity(entity);
            menuDialog.show();
        }
    }

    @Override
    public void onItemChecked(AudioEntity entity) {
        // An id already in the list is ignored, so select-all after a partial selection does not
        // count anything twice.
        boolean exists = false;
        for (Object selectedObj : selectedList) {
            AudioEntity selected = (AudioEntity) selectedObj;
            if (selected.getId() == entity.getId()) {
                exists = true;
                break;
            }
        }
        if (exists) {
            return;
        }
        selectedList.add(entity);
        selectedSize += entity.getSize();
        updateSelectionInfo(selectedList.size(), selectedSize);
    }

    /**
     * Builds placeholder entries for queued mix tasks, keyed by taskId, and marks the one now
     * running with task state 2.
     */
    public void addWaitMixData() {
        // Tasks are walked last to first and each is inserted at index 0, so tasks A, B, C end up
        // as A, B, C ahead of the existing rows.
        List waitTasks = ConvertTaskNotifier.getInstance().getTypeOneTasks();
        if (waitTasks != null && waitTasks.size() != 0) {
            for (int i = waitTasks.size() - 1; i >= 0; i--) {
                TrackGroup group = (TrackGroup) waitTasks.get(i);
                AudioEntity entity = new AudioEntity();
                entity.setId(group.taskId);
                entity.setTitle(group.title);
                entity.setPath(group.path);
                Log.e("tracelog", "addWaitMixData: " + group.taskId + "-------" + ConvertTaskNotifier.getInstance().getCurrentId());
                if (group.taskId == ConvertTaskNotifier.getInstance().getCurrentId()) {
                    entity.setTaskState(2);
                } else {
                    entity.setTaskState(1);
                }
                // Finding an entry with the same id ends the whole method, so tasks at lower
                // indexes than that one are not added in this call.
                for (Object existingObj : audioList) {
                    AudioEntity existing = (AudioEntity) existingObj;
                    if (existing != null && existing.getId() == entity.getId()) {
                        return;
                    }
                }
                audioList.add(0, entity);
            }
        }
    }

    public void showMixDialog() {
        AudioDeleteDialog.newInstance(null, null).show(((BaseActivity) activity).getSupportFragmentManager(), null);
        AudioDeleteDialog.setDeleteCallback(new RefreshCallback(this));
    }

    public void refreshItem(AudioEntity entity) {
        if (entity == null) {
            return;
        }
        // The position is read from the entity, then the entity is reset and only that row is
        // rebound.
        int position = entity.getPosition();
        entity.resetAll();
        adapter.notifyItemChanged(position);
    }

    public void refreshItems() {
        // Resets each non-null entity in audioList without notifying the adapter.
        for (Object obj : audioList) {
            AudioEntity entity = (AudioEntity) obj;
            if (entity != null) {
                entity.resetAll();
            }
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.update();
            PlaybackManager.getInstance().setStateListener(new ListChangeForwarder(this));
            PlaybackManager.getInstance().setProgressCallback(adapter);
        }
    }

    public void registerAdapter() {
        if (adapter != null) {
            MixTaskManager.getInstance().setProgressReporter(adapter);
        }
    }

    public void updateCountViews() {
        totalCount = RingtoneWrapper.getInstance().size();
        selectCountText.setText("0/" + totalCount);
        selectSizeText.setText("0 " + activity.getString(R.string.selectd));
        // These two lines keep the current mode. With items, a hidden selection bar makes the path
        // line visible and the bar stays hidden, and a visible bar hides the path line and stays
        // visible. With no items, both are hidden.
        pathText.setVisibility(totalCount > 0 && selectLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        selectLayout.setVisibility(totalCount > 0 && pathText.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        // Only the tab on show sets the activity's button; the pager also builds the tabs beside it.
        if (getUserVisibleHint()) {
            activity.findViewById(R.id.main_mix_operation).setVisibility(totalCount == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public void setSelectedAsRingtone() {
        // A single selection is shared as one file; any other count, zero included, goes through
        // shareAudioFiles with a list of paths, skipping null entries.
        if (selectedList.size() == 1) {
            PrefsHelper.shareSingleFile(activity, ((AudioEntity) selectedList.get(0)).getPath());
        } else {
            ArrayList paths = new ArrayList();
            for (Object selectedObj : selectedList) {
                AudioEntity selected = (AudioEntity) selectedObj;
                if (selected != null) {
                    paths.add(selected.getPath());
                }
            }
            PrefsHelper.shareAudioFiles(activity, paths);
        }
    }

    public void updatePlaybackProgress() {
        if (adapter != null) {
            // Shown as elapsed time over total time, both formatted by DateUtil.formatDuration.
            int position = PlaybackManager.getInstance().getCurrentPosition();
            long duration = PlaybackManager.getInstance().getDuration();
            String timeDisplay = DateUtil.formatDuration(position) + "/" + DateUtil.formatDuration(duration);
            adapter.setFolderText(position, timeDisplay, false);
        }
    }

    /**
     * Toggles select-all; only entries with task state 0 (not queued mix tasks) pass through the select
     * or deselect callbacks.
     */
    @Override
    public void onClick(View v) {
        if (!allSelected) {
            selectCheckBox.setChecked(true);
            adapter.selectAll();
            allSelected = true;
            for (Object obj : audioList) {
                AudioEntity entity = (AudioEntity) obj;
                if (entity.getTaskState() == 0) {
                    onItemChecked(entity);
                }
            }
        } else {
            selectCheckBox.setChecked(false);
            adapter.deselectAll();
            // The loop runs backwards, but it only calls onItemUnchecked and does not remove items
            // from audioList itself.
            for (int i = audioList.size() - 1; i >= 0; i--) {
                if (((AudioEntity) audioList.get(i)).getTaskState() == 0) {
                    onItemUnchecked((AudioEntity) audioList.get(i));
                }
            }
            allSelected = false;
        }
    }
}
