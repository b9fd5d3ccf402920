/*
 * Lets the user walk the file system from a set of root folders and play audio files found there.
 * loadFolder hands a folder to FileLoadTask, with null meaning the root list. openSelected reads
 * selectedIndex from rootPaths while no file is current, or from rootEntries otherwise. It then
 * either enters the folder, or looks the file up in MediaManager and plays it or passes it to
 * PrefsHelper.runAsync. goUp and handleBack climb back toward the roots; playback progress arrives
 * at onProgress, and play state goes to the AdapterRangeListener installed on each resume.
 */
package com.prisario.ringtonecutter.activity.folder;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.activity.MainActivity;
import com.prisario.ringtonecutter.activity.SearchActivity;
import com.prisario.ringtonecutter.activity.base.BaseFragment;
import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.entity.FileItem;
import com.prisario.ringtonecutter.view.AudioPlayProgressView;
import com.prisario.ringtonecutter.view.recycle.MusicRecyclerView;

import app.audio.PrefsHelper;
import app.listener.FolderItemListener;
import app.listener.SelectionMarker;
import app.media.store.AudioRepository;
import app.media.store.DataChangeListener;
import app.media.store.MediaManager;
import app.media.store.PlaybackManager;
import app.ringtone.dialog.MainMenuDialog;
import app.ringtone.dialog.OnAudioSelectListener;
import com.support.library.Logger;
import com.support.library.ScreenUtils;
import app.core.util.DimenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that displays the folder tree structure.
 */
public class FolderBrowserFragment extends BaseFragment implements DataChangeListener, FolderItemListener,
        OnAudioSelectListener {

    // Tag for logging
    public static final String TAG = "DevTag_" + FolderBrowserFragment.class.getSimpleName();

    // RecyclerView components
    MusicRecyclerView recyclerView;
    FileListAdapter adapter;
    LinearLayoutManager layoutManager;

    // File system tracking
    File currentFile;
    /**
     * String paths of the root folders, indexed by selectedIndex while currentFile is null.
     */
    ArrayList rootPaths = new ArrayList();
    /**
     * FileItem entries of the folder in view, indexed by selectedIndex once currentFile is set.
     */
    ArrayList rootEntries = new ArrayList();
    /**
     * Stays -1 until a row is chosen; openSelected needs a valid index into the list in use.
     */
    int selectedIndex = -1;

    // UI components
    MainMenuDialog menuDialog;
    TextView pathText;
    View treeLine;
    AudioPlayProgressView progressView;

    // Navigation state
    boolean pendingNavigation;

    SelectionMarker folderListener;

    // Entry lists
    List entries = new ArrayList();

    // Scroll position tracking
    List scrollPositions = new ArrayList();

    // UI components
    private ViewFlipper topFlipper;

    private ImageView menuButton;
    private View titleLayout;
    /**
     * Row of the last file played here, or -1; used to redraw its indicator when another row
     * starts playing.
     */
    int lastPlayedIndex = -1;

    // State
    private boolean atRoot;
    /**
     * Read from the "currentType" argument; 1 hides the title bar.
     */
    private int currentType;

    @Override
    public void onCompleted(int position, String time) {
    }

    @Override
    public void onAudioSelected(AudioEntity entity) {
        openSelected(false);
    }

    /**
     * Sets the folder listener.
     *
     * @param listener marker for checkbox selection
     */
    public void setFolderListener(SelectionMarker listener) {
        folderListener = listener;
    }

    /**
     * Opens the entry at the selected index: enters folders, and plays or passes on audio files.
     */
    public void openSelected(boolean isAsync) {
        pendingNavigation = false;
        Logger.logInfo(TAG, "before --- :" + currentFile);

        // Get the currently selected file
        if (currentFile == null) {
            // From the root list, selectedIndex picks a root path; inside a folder it picks a
            // FileItem of that folder.
            currentFile = new File((String) rootPaths.get(selectedIndex));
        } else {
            currentFile = ((FileItem) rootEntries.get(selectedIndex)).file;
        }

        // Verify file existence
        if (!currentFile.exists()) {
            // Stop playback if active
            if (PlaybackManager.getInstance().isPlaying()) {
                PlaybackManager.getInstance().stop();
            }

            // A missing entry shows a toast, and then the folder that held it is reloaded.
            ScreenUtils.showShortToast(activity, R.string.source_not);

            // Load parent directory
            loadFolder(new File(currentFile.getParent()));
            return;
        }

        // Handle directory navigation
        if (currentFile.isDirectory()) {
            // Stop playback if active
            if (PlaybackManager.getInstance().isPlaying()) {
                PlaybackManager.getInstance().stop();
            }

            loadFolder(currentFile);
            // Saves the first visible row of the list being left at index 0, so the newest
            // position comes first.
            scrollPositions.add(0, layoutManager.findFirstVisibleItemPosition());
        } else {
            // A file is played only if MediaManager finds an AudioEntity for its path; otherwise
            // nothing happens.
            AudioEntity entity = MediaManager.queryAudioByPath(activity, currentFile.getPath());
            if (entity != null) {
                // onAudioSelected passes false, so a menu selection plays the file here.
                if (!isAsync) {
                    PlaybackManager.getInstance().play(activity, entity);

                    // Update play indicator
                    if (lastPlayedIndex != -1 && lastPlayedIndex != selectedIndex &&
                            lastPlayedIndex < adapter.getItemCount()) {
                        adapter.notifyItemChanged(lastPlayedIndex);
                    }
                    lastPlayedIndex = selectedIndex;
                } else {
                    // Pause playback and pass the entity on
                    if (PlaybackManager.getInstance().isPlaying()) {
                        PlaybackManager.getInstance().pause();
                    }

                    PrefsHelper.runAsync(activity, entity);
                }
            }
        }

        Logger.logInfo(TAG, "after --- :" + currentFile);
    }

    @Override
    public void onPlaybackError(int position, String time) {
    }

    /**
     * Each call starts a new FileLoadTask for the folder, or for the root list when folder is
     * null.
     */
    private void loadFolder(File folder) {
        FileLoadTask task = new FileLoadTask(this, folder);
        task.execute(new String[0]);
    }

    /**
     * Refreshes the folder data.
     */
    @Override
    public void onDataChanged(boolean skipReset) {
        // Reload current directory
        if (currentFile != null) {
            // A current file is reloaded through its parent folder; at the root list, with no
            // current file, nothing reloads.
            loadFolder(currentFile.isDirectory() ? currentFile : currentFile.getParentFile());
        }
    }

    @Override
    public void onPaused(int position, String time) {
    }

    @Override
    public void onProgress(int position, String time) {
        // Only the position is used, and only once a progress view exists.
        if (progressView != null) {
            progressView.setPosition(position);
        }
    }

    /**
     * Stops playback and goes up one level. Returns true if no folder is open.
     */
    public boolean handleBack() {
        // Playback stops even when there is no folder to leave.
        PlaybackManager.getInstance().stop();

        if (currentFile == null) {
            return true;
        } else {
            goUp();
            return false;
        }
    }

    /**
     * Navigates up one directory level.
     */
    public void goUp() {
        // goUp reads currentFile, so it needs one to be set; handleBack checks this before
        // calling.
        if (PlaybackManager.getInstance().isPlaying()) {
            PlaybackManager.getInstance().stop();
        }
        pendingNavigation = true;
        boolean isAtRoot = false;

        // Going up reaches the root list when the current entry is a root folder itself, or a file
        // lying directly in one.
        for (String path : (ArrayList<String>) rootPaths) {
            if (path.equals(currentFile.getPath()) || (!currentFile.isDirectory() &&
                    currentFile.getParent().equals(path))) {
                isAtRoot = true;
                break;
            }
        }

        if (isAtRoot) {
            loadFolder(null);
            atRoot = true;
        } else {
            // A directory's parent is one level up. A file is viewed from inside its own folder,
            // so it climbs to its grandparent: /x/Music/Ring/a.mp3 loads /x/Music.
            String parentPath = currentFile.getParent();
            if (currentFile.isFile()) {
                parentPath = new File(currentFile.getParent()).getParent();
            }
            loadFolder(new File(parentPath));
            atRoot = false;
        }
    }

    /**
     * Returns whether the list of root folders is shown.
     */
    public boolean isAtRoot() {
        // atRoot is written only here and in goUp; with no current file it is forced to true.
        if (currentFile == null) {
            atRoot = true;
        }
        return atRoot;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_menu:
                // The menu button needs the host to be a MainActivity.
                MainActivity act = (MainActivity) this.getActivity();
                act.toggleDrawer();
                break;
            case R.id.tree_path:
                goUp();
                break;
            case R.id.main_search:
                // Playback stops before the search screen opens with key_is_all_ringtone set to
                // true.
                if (PlaybackManager.getInstance().isPlaying()) {
                    PlaybackManager.getInstance().stop();
                }
                Intent intent = new Intent(this.activity, SearchActivity.class);
                intent.putExtra("key_is_all_ringtone", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.getArguments() != null) {
            currentType = this.getArguments().getInt("currentType", currentType);
        }
        AudioRepository.getInstance().addDataListener(this);

        View root = inflater.inflate(R.layout.fragment_folder, container, false);

        // Configure title layout elevation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View titleView = root.findViewById(R.id.main_title_layout);
            titleView.setElevation(DimenUtil.dpToPx(this.activity, 3.0F));
        }

        // Initialize menu button
        menuButton = root.findViewById(R.id.main_menu);
        menuButton.setOnClickListener(this);

        titleLayout = root.findViewById(R.id.main_title_layout);
        if (currentType == 1) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
        }

        // Initialize top flipper
        topFlipper = root.findViewById(R.id.top_viewflipper);

        // Initialize path and tree line
        pathText = root.findViewById(R.id.tree_path);
        treeLine = root.findViewById(R.id.tree_line);
        pathText.setOnClickListener(this);

        // Initialize RecyclerView
        recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setEmptyView(root.findViewById(R.id.tree_empty));
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FileListAdapter(this, getLayoutInflater());
        recyclerView.setAdapter(adapter);

        // Starts on the root list.
        loadFolder(null);

        // Progress updates arrive at onProgress, which moves progressView.
        PlaybackManager.getInstance().setProgressCallback(this);

        // The folder title row is inflated without a parent and added to topFlipper, with its
        // search button routed to onClick.
        View titleInflate = getLayoutInflater().inflate(R.layout.layout_main_folder_title_item1, null);
        titleInflate.findViewById(R.id.main_search)
                .setOnClickListener(FolderBrowserFragment.this);
        ((TextView) titleInflate.findViewById(R.id.main_title)).setText(R.string.left_menu_directory);
        topFlipper.addView(titleInflate);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AudioRepository.getInstance().removeDataListener(this);

        // Leaving the screen also stops playback.
        PlaybackManager.getInstance().stop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Each resume installs a fresh AdapterRangeListener so play-state updates reach this
        // fragment's list.
        super.onResume();
        // Register playback listener
        PlaybackManager.getInstance().setStateListener(new AdapterRangeListener(this));
    }


}
