/*
 * Shows the audio items from MusicWrapper, newest modified first, with entries for convert tasks
 * put at the top, and lets the user select items to share or act on. A path line and a selection
 * bar take turns in the header: selection mode hides the path and shows a count and a total size,
 * kept in selectedEntities and selectedSize by onItemChecked, onItemUnchecked and the select-all
 * checkbox. onCreateView registers the fragment with MusicWrapper and AudioRepository, which
 * onDestroy undoes, and onChanged rebuilds the list whenever the wrapped items change. Whenever
 * the tab becomes visible, the shared playback manager is pointed at this fragment's adapter.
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
import app.listener.AudioSelectListener;
import app.listener.ItemCallback;
import app.listener.ModeListener;
import app.listener.ProgressListener;
import app.media.store.AudioChangeListener;
import app.media.store.AudioRepository;
import app.media.store.ConvertTaskNotifier;
import app.media.store.LoadStateListener;
import app.media.store.MusicWrapper;
import app.media.store.PlaybackManager;
import app.ringtone.dialog.AudioDeleteDialog;
import app.ringtone.dialog.MainMenuDialog;
import app.ringtone.dialog.OnAudioSelectListener;

import com.support.library.DateUtil;
import com.support.library.Logger;

import java.util.ArrayList;
import java.util.List;

public class MakeAudioFragment2 extends BaseFragment implements AudioSelectListener, AudioChangeListener, OnAudioSelectListener, OutFolderClickListener, LoadStateListener {

    private TextView selectCountView;
    private CheckBox selectCheckBox;
    private TextView selectSizeView;
    private MusicRecyclerView audioRecyclerView;
    private TextView pathText;
    private LinearLayout selectLayout;
    AudioListAdapter audioAdapter;
    /**
     * Called with 2 when a rebuilt list turns out empty.
     */
    private ProgressListener pickerCallback;
    /**
     * Last folder view clicked; it is passed along when an entity is played.
     */
    private OutFolderItemView outFolderView;
    private ModeListener selectionListener;
    private List audioEntities = new ArrayList<>();
    /**
     * Selected entities, unique by id; selectedSize is the sum of their sizes.
     */
    List selectedEntities = new ArrayList<>();
    private long selectedSize;
    /**
     * Count of MusicWrapper items, used as the total in the selection count; task entries are not
     * included.
     */
    private int totalCount;
    private MainMenuDialog editDialog;
    /**
     * Kept so that a callback set before onCreateView can still be applied to the adapter there.
     */
    private ItemCallback pendingCallback;
    /**
     * Mirrors the checkbox and decides whether the next checkbox click selects all or clears all.
     */
    private boolean allSelected;


    @Override
    public void onChanged() {
        // Returns until onCreateView has built the adapter and views.
        if (null == audioAdapter) return;
        List list = MusicWrapper.getInstance().getItems();
        AudioSorter.sortByDateModified(list);
        Logger.logInfo("xaiocacajcjs", list.size() + "_----sizze");
        audioEntities.clear();
        audioEntities.addAll(list);
        // updateSelectionUi resets the counters to zero; they are put back below when a selection
        // remains.
        updateSelectionUi();
        // A hidden path line means selection mode is on, or the list is empty.
        if (pathText.getVisibility() == View.GONE) {
            if (selectedEntities.size() == 0) {
                addRecentEntities();
                audioAdapter.replaceItems(audioEntities);
            } else {
                // Marks rebuilt entries whose id is still selected, so their checks survive the
                // refresh.
                for (AudioEntity entity : (List<AudioEntity>) audioEntities) {
                    for (AudioEntity selected : (List<AudioEntity>) selectedEntities) {
                        if (entity.getId() == selected.getId()) {
                            entity.setChecked(1);
                            break;
                        }
                    }
                }
                addRecentEntities();
                audioAdapter.replaceItems(audioEntities);
            }
        } else {
            addRecentEntities();
            // Outside selection mode the adapter takes the list through setItems instead of
            // replaceItems.
            audioAdapter.setItems(audioEntities);
        }
        if (AudioRepository.getInstance().loaded) {
            audioAdapter.clearPendingLoads();
        }
        if (selectedEntities.size() > 0) {
            updateSelectionInfo(selectedEntities.size(), selectedSize);
        }
        if (null != pickerCallback && audioEntities.size() == 0)
            pickerCallback.onProgress(2);
        audioRecyclerView.updateEmptyState(audioEntities);
    }

    public void clearSelection() {
        audioAdapter.resetEntities();
        selectedEntities.clear();
        selectedSize = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MusicWrapper.getInstance().addListener(this);
        AudioRepository.getInstance().addStateListener(this);
        View view = inflater.inflate(R.layout.make_audio_layout, container, false);
        pathText = view.findViewById(R.id.path_text);
        selectLayout = view.findViewById(R.id.select_layout);
        selectCountView = view.findViewById(R.id.select_count);
        selectSizeView = view.findViewById(R.id.select_size);
        selectCheckBox = view.findViewById(R.id.select_checkbox);
        selectCheckBox.setOnClickListener(this);
        audioRecyclerView = view.findViewById(R.id.all_listView);
        audioRecyclerView.setEmptyView(view.findViewById(R.id.all_empty));
        audioRecyclerView.setLayoutManager(new CatchLinearManager(activity, 1, false));
        audioAdapter = new AudioListAdapter(getLayoutInflater(), audioRecyclerView, 2);
        audioAdapter.setAudioSelectListener(this);
        audioAdapter.setFolderClickListener(this);
        audioRecyclerView.setAdapter(audioAdapter);
        // Drops the last character of the output folder path, such as a trailing slash, before
        // showing it.
        pathText.setText(getString(R.string.save_path) + "  " + AudioPaths.audioMergerDir.substring(0, AudioPaths.audioMergerDir.length() - 1));
        // Needs the header views found above, so it runs after them.
        updateSelectionUi();
        audioEntities.clear();
        List entities = MusicWrapper.getInstance().getItems();
        MediaInfo entity = PrefsHelper.getCurrentEntity();
        // Applies the saved entity's count as the expanded flag of the entity whose id equals its
        // type, and clears its playing flag; only the first match is changed.
        if (entity != null) {
            for (Object obj : entities) {
                if (obj != null && (((AudioEntity) obj).getId()) == entity.type) {
                    ((AudioEntity) obj).setExpanded(entity.count);
                    ((AudioEntity) obj).setPlaying(0);
                    break;
                }
            }
        }
        // Sorting comes after the restore above; the flags are set on the objects themselves, so
        // the order does not affect them.
        AudioSorter.sortByDateModified(entities);
        audioEntities.addAll(entities);
        // Task entries go in after sorting so that they stay at the top.
        addRecentEntities();
        audioAdapter.setItems(audioEntities);
        audioRecyclerView.updateEmptyState(audioEntities);
        if (null != pendingCallback)
            audioAdapter.setItemCallback(pendingCallback);
        // While a type 2 convert task is current, this adapter receives the mixing progress.
        if (ConvertTaskNotifier.getInstance().getCurrentType() == 2 && audioAdapter != null) {
            MixTaskManager.getInstance().setProgressReporter(audioAdapter);
        }
        // Runs only while the stored fragment state is not 1, then stores 1 so later views skip
        // this step.
        if (PrefsHelper.getFragmentState() != 1) {
            refreshAdapter();
            audioAdapter.setActionListener(this);
            PrefsHelper.setFragmentState(1);
        }
        return view;
    }

    @Override
    public void onStateChanged(int state) {
        switch (state) {
            case 2:
                selectedEntities.clear();
                selectedSize = 0;
                // Clearing the selection on state 2 also ends edit mode through the listener.
                if (selectedEntities.size() == 0 && null != selectionListener) {
                    selectionListener.onEditModeChanged(false);
                }
                break;
        }
    }

    public void updateSelectionInfo(int selectedCount, long size) {
        // With 3 of 10 items chosen the count reads "3/10" and the checkbox stays clear; at 10 of
        // 10 it is checked.
        selectCountView.setText(selectedCount + "/" + totalCount);
        selectSizeView.setText(SizeUnits.abbreviateUnits(Formatter.formatFileSize(activity, size)) + " " + getString(R.string.selectd));
        selectCheckBox.setChecked(selectedCount == totalCount);
        allSelected = selectedCount == totalCount;
        if (null != selectionListener)
            selectionListener.onPositionChanged(selectedCount);
    }


    @Override
    public void onAudioSelected(AudioEntity entity) {
        if (audioAdapter != null) {
            // Plays through the folder view last given by onFolderClick, which is null until a
            // folder has been clicked.
            audioAdapter.playEntity(entity, outFolderView);
        }
    }

    @Override
    public void onFolderClick(OutFolderItemView folderItemView) {
        this.outFolderView = folderItemView;
    }

    public void setPendingCallback(ItemCallback callback) {
        // Stored even without an adapter, so onCreateView can apply it later.
        this.pendingCallback = callback;
        if (null != audioAdapter)
            audioAdapter.setItemCallback(callback);
    }

    public void setPickerCallback(ProgressListener callback) {
        this.pickerCallback = callback;
    }

    public void setSelectionListener(ModeListener listener) {
        this.selectionListener = listener;
        // The adapter's action listener is this fragment; the given listener only receives the
        // edit mode and position changes sent from here.
        if (null != audioAdapter)
            audioAdapter.setActionListener(this);
    }

    public void setSelectionMode(boolean enable) {
        if (audioAdapter == null) return;
        // With no items both header parts are hidden, and the adapter's edit mode is left as it
        // was.
        if (totalCount > 0) {
            pathText.setVisibility(enable ? View.GONE : View.VISIBLE);
            selectLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
            audioAdapter.setEditMode(enable);
        } else {
            pathText.setVisibility(View.GONE);
            selectLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemUnchecked(AudioEntity entity) {
        // Does nothing, not even a header update, when no item is selected.
        if (selectedEntities.size() > 0) {
            for (int i = selectedEntities.size() - 1; i >= 0; i--) {
                if (((AudioEntity) selectedEntities.get(i)).getId() == entity.getId()) {
                    selectedEntities.remove(i);
                    // Subtracts the size of the entity passed in, which has the same id as the one
                    // removed.
                    selectedSize -= entity.getSize();
                    break;
                }
            }
            updateSelectionInfo(selectedEntities.size(), selectedSize);
        }
    }

    @Override
    public void onAudioMenuClicked(AudioEntity entity) {
        // One dialog is made on first use and reused; a click while it is showing is ignored.
        if (null == editDialog)
            editDialog = new MainMenuDialog(activity, listener);
        editDialog.setMenuListener(this);
        if (!editDialog.isShowing()) {
            editDialog.setAudioEntity(entity);
            editDialog.show();
        }
    }

    @Override
    public void onItemChecked(AudioEntity entity) {
        boolean alreadySelected = false;
        for (AudioEntity e : (List<AudioEntity>) selectedEntities) {
            if (e.getId() == entity.getId()) {
                alreadySelected = true;
                break;
            }
        }
        // A repeated id is ignored so it is not counted twice; sizes 2000 and 3000 give a
        // selectedSize of 5000.
        if (alreadySelected) return;
        selectedEntities.add(entity);
        selectedSize += entity.getSize();
        updateSelectionInfo(selectedEntities.size(), selectedSize);
    }

    public void addRecentEntities() {
        // Tasks are walked from last to first and each is inserted at the front, so tasks [A, B,
        // C] end up as A, B, C at the top of the list.
        List tasks = ConvertTaskNotifier.getInstance().getTypeTwoTasks();
        if (null == tasks || tasks.size() == 0) return;
        TrackGroup t;
        for (int i = tasks.size() - 1; i >= 0; i--) {
            t = (TrackGroup) tasks.get(i);
            AudioEntity entity = new AudioEntity();
            entity.setId(t.taskId);
            entity.setTitle(t.title);
            entity.setPath(t.path);
            // Task state 2 marks the task that is currently running; every other task gets 1.
            entity.setTaskState(t.taskId == ConvertTaskNotifier.getInstance().getCurrentId() ? 2 : 1);
            entity.setExpanded(0);
            boolean alreadyIn = false;
            for (AudioEntity e : (List<AudioEntity>) audioEntities) {
                if (e != null && e.getId() == entity.getId()) {
                    alreadyIn = true;
                    break;
                }
            }
            // Stops at the first task that is already in the list
            if (alreadyIn) return;
            audioEntities.add(0, entity);
        }
    }

    public void showFolderPicker() {
        // Opens the dialog with no arguments, then sets its static delete callback to one tied to
        // this fragment.
        AudioDeleteDialog dialog = AudioDeleteDialog.newInstance(null, null);
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), null);
        AudioDeleteDialog.setDeleteCallback(new ContactSelectionCallback(this));
    }


    public void refreshEntity(AudioEntity entity) {
        if (entity == null) return;
        // The position is read before resetAll, so the row that shows the entity is the one
        // redrawn.
        int progress = entity.getPosition();
        entity.resetAll();
        audioAdapter.notifyItemChanged(progress);
    }

    public void resetEntityStates() {
        // Resets each entity in place without telling the adapter, so rows change only when they
        // are next bound.
        for (AudioEntity e : (List<AudioEntity>) audioEntities) {
            if (e != null) {
                e.resetAll();
            }
        }
    }

    public void refreshAdapter() {
        if (audioAdapter != null) {
            // Also points the shared PlaybackManager's state listener and progress callback at
            // this fragment, so playback updates reach this tab's rows.
            audioAdapter.update();
            PlaybackManager.getInstance().setStateListener(new ContactRangeListener(this));
            PlaybackManager.getInstance().setProgressCallback(audioAdapter);
        }
    }

    public void registerRenderer() {
        if (audioAdapter != null) {
            // Makes this adapter the reporter for mixing progress, as onCreateView does while a
            // type 2 task is current.
            MixTaskManager.getInstance().setProgressReporter(audioAdapter);
        }
    }

    public  void updateSelectionUi() {
        totalCount = MusicWrapper.getInstance().size();
        selectCountView.setText("0/" + totalCount);
        selectSizeView.setText("0 " + activity.getString(R.string.selectd));
        // Keeps the current mode: with items, the path line shows only if the selection bar was
        // hidden, and the bar then shows only if the path line is hidden; with no items both are
        // hidden.
        pathText.setVisibility(totalCount > 0 && selectLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        selectLayout.setVisibility(totalCount > 0 && pathText.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        // Only the tab on show sets the activity's button; the pager also builds the tabs beside it.
        if (getUserVisibleHint()) {
            activity.findViewById(R.id.main_mix_operation).setVisibility(totalCount == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public void shareSelected() {
        // One item goes through the single-file share; none or several go through the list share,
        // which skips null entries.
        if (selectedEntities.size() == 1) {
            PrefsHelper.shareSingleFile(activity, ((AudioEntity) selectedEntities.get(0)).getPath());
        } else {
            ArrayList<String> paths = new ArrayList<String>();
            for (AudioEntity entity : (List<AudioEntity>) selectedEntities) {
                if (entity != null) {
                    paths.add(entity.getPath());
                }
            }
            PrefsHelper.shareAudioFiles(activity, paths);
        }
    }

    public void updateStorageInfo() {
        if (audioAdapter != null) {
            int progress = PlaybackManager.getInstance().getCurrentPosition();
            long current = PlaybackManager.getInstance().getDuration();
            // Joins the formatted playback position and total duration with a slash for the
            // adapter's folder row.
            String text = DateUtil.formatDuration(progress) + "/" + DateUtil.formatDuration(current);
            audioAdapter.setFolderText(progress, text, false);
        }
    }

    @Override
    public void onClick(View v) {
        // allSelected holds the state from before this click, so each click flips between
        // selecting all and clearing all.
        if (!allSelected) {
            selectCheckBox.setChecked(true);
            audioAdapter.selectAll();
            allSelected = true;
            // Only entities with task state 0 join or leave the selection, so task entries added from
            // convert tasks are left out.
            for (AudioEntity entity : (List<AudioEntity>) audioEntities) {
                if (entity.getTaskState() == 0) {
                    // onItemChecked skips ids that are already selected, so earlier picks are not
                    // counted twice.
                    onItemChecked(entity);
                }
            }
        } else {
            selectCheckBox.setChecked(false);
            audioAdapter.deselectAll();
            // Goes backwards through the list while onItemUnchecked changes selectedEntities.
            for (int i = audioEntities.size() - 1; i >= 0; i--) {
                if (((AudioEntity) audioEntities.get(i)).getTaskState() == 0) {
                    onItemUnchecked((AudioEntity) audioEntities.get(i));
                }
            }
            allSelected = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreateView, so the shared singletons stop calling
        // this fragment.
        MusicWrapper.getInstance().removeListener(this);
        AudioRepository.getInstance().removeStateListener(this);
        if (null != audioAdapter)
            audioAdapter.clearPendingRefresh();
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab comes into view, the playback manager is pointed back at this tab's
        // adapter.
        if (isVisibleToUser) {
            refreshAdapter();
        }
    }
}
