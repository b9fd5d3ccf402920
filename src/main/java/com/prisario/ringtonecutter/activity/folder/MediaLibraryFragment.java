/*
 * Lists every track from AudioRepository in a GiftWallAdapter, sorted by the saved main sort, and
 * lets the user filter, re-sort, mark and open a menu per track. Both onDataChanged and sortBy
 * rebuild allAudio. When AppWallManager supplies a GiftEntity, they insert one null entry as the
 * gift slot and record its index in giftPosition for loadGiftList. If the repository is not yet
 * scanned when the view is created, a loading dialog shows and MediaLoadHandler checks again six
 * seconds later. Playback progress goes to the adapter through registerListener, and play state
 * goes through the MediaPlaybackListener set in onStart.
 */
package com.prisario.ringtonecutter.activity.folder;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.ringtonecutter.activity.base.BaseFragment;
import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.view.recycle.CatchLinearManager;
import com.prisario.ringtonecutter.view.recycle.MusicRecyclerView;

import app.adapter.GiftWallAdapter;
import app.adapter.RingtoneActionListener;
import app.audio.AudioSorter;
import app.audio.LoadingDialog;
import app.audio.PrefsHelper;
import app.listener.AudioActionListener;
import app.listener.ListCallback;
import app.listener.RefreshListener;
import app.listener.SelectionMarker;
import app.media.store.AudioRepository;
import app.media.store.DataChangeListener;
import app.media.store.PlaybackManager;
import app.ringtone.dialog.MainMenuDialog;
import app.ringtone.dialog.OnAudioSelectListener;
import app.core.util.DimenUtil;

import java.util.ArrayList;
import java.util.List;

public class MediaLibraryFragment extends BaseFragment implements DataChangeListener, RingtoneActionListener, OnAudioSelectListener {
    /**
     * Sorted tracks plus, when a gift is shown, one null gift entry; loops over it skip nulls.
     */
    private List allAudio = new ArrayList();
    /**
     * Index of the null gift entry in allAudio, or -1 when none is set.
     */
    private int giftPosition = -1;
    PopupWindow sortPopup;
    /**
     * Holds search matches only; it never holds the gift entry.
     */
    private List filteredAudio;
    private MusicRecyclerView recyclerView;
    private MainMenuDialog songMenu;
    GiftWallAdapter listAdapter;
    private GiftEntity giftEntity;
    private SelectionMarker itemListener;
    Handler loadHandler;
    private RefreshListener resetCallback;
    private ListCallback listCallback;
    private AudioActionListener customListener;
    private int mainType;
    private ImageView sortButton;

    public MediaLibraryFragment() {
        filteredAudio = new ArrayList();
        this.loadHandler = new MediaLoadHandler(this);
    }

    /**
     * Called with 0.8 when the sort popup opens and with 1.0 when it closes.
     */
    protected void setWindowAlpha(float alpha) {
        Window window = this.activity.getWindow();
        // Needed for the alpha change to dim the window.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = alpha;
        window.setAttributes(attributes);
    }

    @Override
    public void onAudioSelected(AudioEntity entity) {
        if (listAdapter != null) {
            listAdapter.playEntity(entity);
        }
    }

    public void setListCallback(ListCallback listCallback) {
        this.listCallback = listCallback;
    }

    public void setCustomListener(AudioActionListener customListener) {
        this.customListener = customListener;
        // Without an adapter yet, the listener is kept and applied in onCreateView.
        if (listAdapter != null) {
            listAdapter.setCallback(customListener);
        }
    }

    public void setItemListener(SelectionMarker itemListener) {
        this.itemListener = itemListener;
    }

    public void setResetCallback(RefreshListener resetCallback) {
        this.resetCallback = resetCallback;
    }

    /**
     * query must not be null, since it is trimmed before any check.
     */
    public void filterAudio(String query) {
        PlaybackManager.getInstance().pause();
        String keyword = query.trim().toLowerCase();
        // Matches are case-insensitive substrings of the title: " Ring " becomes "ring" and
        // matches "My Ringtone". The filtered list has no gift slot, so -1 is passed as its
        // position.
        if (keyword != null && keyword.length() > 0) {
            filteredAudio.clear();
            for (AudioEntity entity : (List<AudioEntity>) allAudio) {
                if (entity != null && entity.getTitle() != null && entity.getTitle().toLowerCase().contains(keyword)) {
                    filteredAudio.add(entity);
                }
            }
            listAdapter.loadGiftList(filteredAudio, giftEntity, -1, keyword);
            recyclerView.updateEmptyState(filteredAudio);
        } else {
            // An empty keyword restores the full list with its gift slot.
            listAdapter.loadGiftList(allAudio, giftEntity, giftPosition, null);
            recyclerView.updateEmptyState(allAudio);
        }
    }

    /**
     * Sets picked to 1 on every non-null track whose id matches an entry of selectedList, and 0 on
     * the rest, comparing each track with each selected entry.
     */
    public void markChecked(List selectedList) {
        for (AudioEntity entity : (List<AudioEntity>) allAudio) {
            if (entity == null) {
                continue;
            }
            entity.setPicked(0);
            // Unlike markSelected, this also resets the expanded flag.
            entity.setExpanded(0);
            for (AudioEntity selected : (List<AudioEntity>) selectedList) {
                if (selected == null || entity.getId() != selected.getId()) {
                    continue;
                }
                entity.setPicked(1);
            }
        }

        listAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the same id matching as markChecked but leaves the expanded flag as it is.
     */
    public void markSelected(List selectedList) {
        for (AudioEntity entity : (List<AudioEntity>) allAudio) {
            if (entity == null) {
                continue;
            }
            entity.setPicked(0);
            for (AudioEntity selected : (List<AudioEntity>) selectedList) {
                if (selected == null || entity.getId() != selected.getId()) {
                    continue;
                }
                entity.setPicked(1);
            }
        }

        listAdapter.notifyDataSetChanged();
    }

    public void registerListener() {
        // The adapter takes the playback progress; the play state goes to MediaPlaybackListener,
        // set in onStart.
        PlaybackManager.getInstance().setProgressCallback(listAdapter);
    }

    @Override
    public void onMoreClick(AudioEntity entity) {
        // The dialog is built once with the item listener of that moment; later setItemListener
        // calls do not reach it.
        if (songMenu == null) {
            songMenu = new MainMenuDialog(activity, itemListener);
        }

        songMenu.setMenuListener(this);
        // While the dialog is open, a tap on another track's menu is ignored.
        if (!songMenu.isShowing()) {
            songMenu.setAudioEntity(entity);
            songMenu.show();
        }
    }

    /**
     * Reloads the adapter from allAudio as it stands, without sorting again.
     */
    public void reapplySort() {
        listAdapter.loadGiftList(allAudio, giftEntity, giftPosition, null);
        recyclerView.updateEmptyState(allAudio);
    }

    @Override
    public void onGiftClick() {
        // Rebuilds the list, which also asks AppWallManager for the gift entity again.
        onDataChanged(false);
    }

    public void notifyDataChanged() {
        if (listAdapter != null) {
            listAdapter.releaseAllEntities();
        }
    }

    public void resetGiftPosition() {
        giftPosition = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.getArguments() != null) {
            mainType = this.getArguments().getInt("maintype", mainType);
        }

        AudioRepository.getInstance().addDataListener(this);
        View view = inflater.inflate(R.layout.fragment_media_library, container, false);
        recyclerView = view.findViewById(R.id.all_listView);
        recyclerView.setEmptyView(view.findViewById(R.id.all_empty));
        recyclerView.setLayoutManager(new CatchLinearManager(this.activity, 1, false));
        listAdapter = new GiftWallAdapter(inflater, this.activity, mainType);
        listAdapter.setListener(this);
        if (customListener != null) {
            listAdapter.setCallback(customListener);
        }

        recyclerView.setAdapter(listAdapter);
        // The scanned flag decides between the delayed check and an immediate build;
        // MediaLoadHandler handles message 0 after 6000 ms.
        if (!AudioRepository.getInstance().scanned) {
            LoadingDialog.getInstance().show(this.activity);
            loadHandler.sendEmptyMessageDelayed(0, 6000L);
        } else {
            this.onDataChanged(false);
        }

        // main_sort is looked up in the activity's layout, not in this fragment's view.
        sortButton = this.activity.findViewById(R.id.main_sort);
        sortButton.setOnClickListener(this);
        this.registerListener();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AudioRepository.getInstance().removeDataListener(this);
        if (listAdapter != null) {
            listAdapter.releaseHandler();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set on start; registerListener in onCreateView and setUserVisibleHint gives the adapter
        // the progress.
        PlaybackManager.getInstance().setStateListener(new MediaPlaybackListener(this));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Taking the progress callback back on becoming visible matters because
        // FolderBrowserFragment also sets its own on PlaybackManager.
        if (isVisibleToUser) {
            this.registerListener();
        }
    }

    private void sortBy(int sortType) {
        // The chosen sort is saved first, so onDataChanged later uses it too.
        PrefsHelper.setMainSort(sortType);
        sortPopup.dismiss();
        allAudio.clear();
        allAudio.addAll(AudioSorter.sortTracks(sortType, AudioRepository.getInstance().getEntities()));
        List list = allAudio;
        if (list.size() > 0) {
            // Unlike onDataChanged, this fetches the gift entity only while none is cached.
            if (giftEntity == null) {
                giftEntity = AppWallManager.getInstance().getGiftEntity();
            }

            // A null entry marks the gift slot
            if (giftEntity != null) {
                // With 10 tracks the null goes in at index 3 (list size 11, giftPosition 3); with
                // 2 tracks it is appended at index 2.
                if (list.size() >= 4) {
                    list.add(3, null);
                    giftPosition = 3;
                } else {
                    list.add(null);
                    giftPosition = list.size() - 1;
                }
            }

            // Only main type 0 pushes the list to the adapter; the list callback is told either
            // way.
            if (mainType == 0) {
                listAdapter.loadGiftList(allAudio, giftEntity, giftPosition, null);
                recyclerView.updateEmptyState(allAudio);
            }

            if (listCallback != null) {
                listCallback.onListReady(allAudio);
            }
        }
    }

    @Override
    public void onDataChanged(boolean force) {
        // Returns early until onCreateView has made the adapter.
        if (listAdapter == null) {
            return;
        }
        if (resetCallback != null) {
            resetCallback.onCancel();
        }

        allAudio.clear();
        allAudio.addAll(AudioSorter.sortTracks(PrefsHelper.getMainSort(), AudioRepository.getInstance().getEntities()));
        // The list is refilled on every call but reaches the adapter only once the repository's
        // loaded flag is set. That flag is separate from the scanned flag checked in onCreateView.
        if (AudioRepository.getInstance().loaded) {
            // A null entry marks the gift slot
            if (allAudio.size() > 0 && (giftEntity = AppWallManager.getInstance().getGiftEntity()) != null) {
                if (allAudio.size() >= 4) {
                    allAudio.add(3, null);
                    giftPosition = 3;
                } else {
                    allAudio.add(null);
                    giftPosition = allAudio.size() - 1;
                }
            }

            listAdapter.loadGiftList(allAudio, giftEntity, giftPosition, null);
            recyclerView.updateEmptyState(allAudio);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_sort:
                View popupView = this.activity.getLayoutInflater().inflate(R.layout.dialog_main_sort, null, false);
                // -2 is WRAP_CONTENT, so the popup is 168 dp wide and as tall as its content; it
                // drops 136 dp to the left of the sort button.
                sortPopup = new PopupWindow(popupView, DimenUtil.dpToPx(activity, 168.0F), -2);
                popupView.findViewById(R.id.main_sort_tracks).setOnClickListener(this);
                popupView.findViewById(R.id.main_sort_albums).setOnClickListener(this);
                popupView.findViewById(R.id.main_sort_artists).setOnClickListener(this);
                popupView.findViewById(R.id.main_sort_duration).setOnClickListener(this);
                popupView.findViewById(R.id.main_sort_type).setOnClickListener(this);
                // Focusable and outside-touchable, so a touch outside closes it through
                // SortPopupTouchListener.
                sortPopup.setFocusable(true);
                sortPopup.setOutsideTouchable(true);
                sortPopup.setBackgroundDrawable(new BitmapDrawable());
                this.setWindowAlpha(0.8F);
                sortPopup.setOnDismissListener(new SortPopupDismissListener(this));
                sortPopup.setTouchInterceptor(new SortPopupTouchListener(this));
                sortPopup.showAsDropDown(sortButton, -DimenUtil.dpToPx(activity, 136.0F), 0);
                break;
            // Each option saves a sort code: tracks 0, albums 1, artists 2, duration 3, type 4.
            case R.id.main_sort_albums:
                this.sortBy(1);
                break;
            case R.id.main_sort_artists:
                this.sortBy(2);
                break;
            case R.id.main_sort_duration:
                this.sortBy(3);
                break;
            case R.id.main_sort_tracks:
                this.sortBy(0);
                break;
            case R.id.main_sort_type:
                this.sortBy(4);
                break;
        }

    }
}
