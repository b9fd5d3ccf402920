/*
 * Hosts an output-folder screen that shows three pages of made audio in a pager (page 0 cutter, 1
 * merger, 2 mixer fragment) under a toolbar whose operation, share and delete buttons act on
 * whichever page is shown. The activity registers itself as listener on every fragment and on
 * MixTaskManager, so fragment events drive the toolbar's buttons and title. The shared fields
 * normalMode and currentTab route every action: the operation button enters a selection mode that
 * locks paging, and exitMode either leaves that mode or, in normal mode, clears the saved entity,
 * stops playback and ends the screen. Page changes and onStop pause playback, and page changes
 * store the position in the saved MediaInfo.
 */
package com.prisario.ringtonecutter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import audio.ringtonemaker.ringtone.cutter.R;

import com.google.android.material.tabs.TabLayout;
import com.prisario.adv.AdvManager;
import com.prisario.adv.request.AdRequestManager;
import com.prisario.ringtonecutter.activity.base.BaseActivity;
import com.prisario.ringtonecutter.activity.folder.MakeAudioFragment;
import com.prisario.ringtonecutter.activity.folder.MakeAudioFragment2;
import com.prisario.ringtonecutter.activity.folder.MakeAudioFragment3;
import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.entity.MediaInfo;
import com.prisario.ringtonecutter.entity.TrackGroup;
import com.prisario.ringtonecutter.view.AudioMixerViewPager;
import com.support.library.AndroidUtil;
import com.support.library.DateUtil;
import com.support.library.ScreenUtils;

import app.listener.ItemCallback;
import app.listener.ModeListener;
import app.listener.ProgressListener;
import app.media.store.ConvertTaskNotifier;
import app.media.store.MusicWrapper;
import app.media.store.PlaybackManager;
import app.media.store.PlaylistStore;
import app.media.store.RingtoneWrapper;
import app.audio.AdManager;
import app.audio.MixTaskManager;
import app.audio.PrefsHelper;
import app.audio.ProcessCallback;
import app.audio.StatusBarHelper;

import java.util.ArrayList;

public class OutFolderActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        ItemCallback, ProcessCallback, ModeListener, ProgressListener {
    /**
     * Starts at -1 and then holds the index from the last onItemSelected call; a change in it
     * triggers the playback stop and the refresh of the previously selected entity.
     */
    private int selectedIndex = -1;
    /**
     * Stays true until the selection first changes, so that first change skips stopping playback.
     */
    private boolean firstSelection = true;
    /**
     * A single instance is reused and saved again on every selection.
     */
    private MediaInfo playInfo = new MediaInfo();
    private TabLayout tabLayout;
    private AudioMixerViewPager pager;
    private MakeAudioFragment cutterFragment;
    private MakeAudioFragment2 mergerFragment;
    private MakeAudioFragment3 mixerFragment;
    private ImageView backButton;
    private TextView titleView;
    private ImageView shareButton;
    private ImageView operationButton;
    private ImageView deleteButton;
    private TabPagerAdapter pagerAdapter;
    private AudioEntity currentAudio;
    /**
     * True outside selection mode; back presses and exitMode read it to choose between leaving the
     * screen and only leaving selection mode.
     */
    boolean normalMode = true;
    /**
     * Filled in onPageSelected from the player and written into the saved MediaInfo size.
     */
    private long currentPosition;
    private String timeTxt;
    /**
     * Set only in onPageSelected; its default 0 matches the cutter page, and it picks the fragment
     * in onClick, exitMode and onProgress.
     */
    private int currentTab;
    @Override
    public void onBackPressed() {
        // super is not called, so back is handled wholly by exitMode; in selection mode that only
        // leaves the mode.
        if (normalMode && !PrefsHelper.isEnterApp()) {
            AdvManager.getInstance();
            AdRequestManager.setEnabled(false);
        }
        this.exitMode();
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        this.setContentView(R.layout.outfolder_main_layout);
        // A missing "add_ad" extra reads as false and leaves the ad flag unchanged.
        if ((this.getIntent() != null) && (this.getIntent().getBooleanExtra("add_ad", false))) {
            PrefsHelper.setAdEnabled(true);
        }
        StatusBarHelper.getInstance().applyStatusBarWithColor(this, 0);
        this.tabLayout = this.findViewById(R.id.main_tab_layout);
        this.backButton = this.findViewById(R.id.outfolder_back);
        this.backButton.setOnClickListener(this);
        this.shareButton = this.findViewById(R.id.main_mix_share);
        this.shareButton.setOnClickListener(this);
        this.operationButton = this.findViewById(R.id.main_mix_operation);
        this.operationButton.setOnClickListener(this);
        this.deleteButton = this.findViewById(R.id.main_mix_delete);
        this.deleteButton.setOnClickListener(this);
        this.pager = this.findViewById(R.id.main_outfolder_pager);
        this.titleView = this.findViewById(R.id.main_title);
        ArrayList<String> titles = new ArrayList<>();
        titles.add(this.getResources().getString(R.string.main_tab_mp3cutter));
        titles.add(this.getResources().getString(R.string.main_tab_audiomerger));
        titles.add(this.getResources().getString(R.string.audio_mixer));
        // The order they are added to the list below fixes the page indexes 0, 1 and 2 that
        // currentTab and every tab switch depend on.
        this.mergerFragment = new MakeAudioFragment2();
        this.cutterFragment = new MakeAudioFragment();
        this.mixerFragment = new MakeAudioFragment3();
        ArrayList fragmentArrayList = new ArrayList<>();
        fragmentArrayList.add(this.cutterFragment);
        fragmentArrayList.add(this.mergerFragment);
        fragmentArrayList.add(this.mixerFragment);
        this.pagerAdapter = new TabPagerAdapter(this, this.getSupportFragmentManager(), fragmentArrayList, titles);
        this.pager.setAdapter(this.pagerAdapter);
        androidx.core.view.ViewCompat.setElevation(this.tabLayout, 10.0F);
        // Runs after the adapter is set so the tabs are built from the pager's pages.
        this.tabLayout.setupWithViewPager(this.pager);
        this.pager.addOnPageChangeListener(this);
        // The activity takes several listener roles on each fragment; onPageSelected registers the
        // count listeners again whenever a page is shown.
        this.cutterFragment.setListener(this);
        this.mergerFragment.setPendingCallback(this);
        this.mixerFragment.setCallback(this);
        this.cutterFragment.setEmptyListener(this);
        this.mergerFragment.setPickerCallback(this);
        this.mixerFragment.setEmptyListener(this);
        this.cutterFragment.setCountListener(this);
        this.cutterFragment.setCountListener(this);
        this.mergerFragment.setSelectionListener(this);
        this.mixerFragment.setListener(this);
        MixTaskManager.getInstance().setCallback(this);
        // The cutter tab's count comes first; a merger or mixer tab opened below sets its own.
        this.operationButton.setVisibility(PlaylistStore.getInstance().getVisibleCount() > 0 ? View.VISIBLE : View.GONE);
        // A type of -1 returns early and leaves the pager on its first page.
        this.selectTabByType(ConvertTaskNotifier.getInstance().getCurrentType());
        this.shareButton.setEnabled(false);
        this.deleteButton.setEnabled(false);
        // The interstitial shows only on a fresh start that did not come from the notification; a
        // non-null bundle means the activity is being recreated.
        if (((this.getIntent().getAction() == null) || (!this.getIntent().getAction().equals("notify_action")))
                && paramBundle == null) {
            AdManager.showInterstitial(this, false);
        }
        this.tabLayout.setMinimumWidth(ScreenUtils.getScreenWidth(this));
    }

    /**
     * The MixTaskManager callback is cleared in both branches, so after either one onProcessed is
     * no longer delivered to this activity.
     */
    public void exitMode() {
        if (!PrefsHelper.isEnterApp()) {
            AdvManager.getInstance();
            AdRequestManager.setEnabled(false);
        }
        MixTaskManager.getInstance().setCallbackPending(true);
        MixTaskManager.getInstance().setCallback(null);
        if (this.normalMode) {
            PrefsHelper.setFragmentState(0);
            PrefsHelper.saveCurrentEntity(null);
            if (this.cutterFragment != null) {
                this.cutterFragment.refresh();
            }
            if (this.mixerFragment != null) {
                this.mixerFragment.refreshItems();
            }
            if (this.mergerFragment != null) {
                this.mergerFragment.resetEntityStates();
            }
            // When opened from the notification, MainActivity is started before the screen ends.
            if ((this.getIntent().getAction() != null) && (this.getIntent().getAction().equals("notify_action"))) {
                AndroidUtil.start(this, MainActivity.class);
                PrefsHelper.setShowGiftDialog(false);
            }
            PlaybackManager.getInstance().stop();
            AndroidUtil.end(this);
        } else {
            // Undoes what the operation click did: the toolbar icons, paging lock and tab touch
            // handling are restored, and the shown fragment's selection is cleared with a count of
            // 0 and size 0L.
            this.deleteButton.setVisibility(View.GONE);
            this.shareButton.setVisibility(View.GONE);
            this.backButton.setImageResource(R.drawable.vector_menu_back);
            this.normalMode = true;
            this.pager.setScrollEnabled(true);
            this.bindTabTouchListeners();
            if (this.currentTab == 0) {
                this.cutterFragment.updateVisibility(false);
                this.cutterFragment.updateSelectionInfo(0, 0L);
                this.cutterFragment.clearSelection();
            } else if (this.currentTab == 1) {
                this.mergerFragment.setSelectionMode(false);
                this.mergerFragment.updateSelectionInfo(0, 0L);
                this.mergerFragment.clearSelection();
            } else {
                this.mixerFragment.updateLayoutVisibility(false);
                this.mixerFragment.updateSelectionInfo(0, 0L);
                this.mixerFragment.clearSelection();
            }
            this.deleteButton.setEnabled(false);
            this.shareButton.setEnabled(false);
            this.titleView.setText(R.string.main_tab_outputfolder);
        }
    }

    public void bindTabTouchListeners() {
        // Each tab view gets a new OutFolderTouchListener; this runs both on entering and on
        // leaving selection mode.
        for (int i = 0; i < this.tabLayout.getTabCount(); ++i) {
            this.tabLayout.getTabAt(i).view.setOnTouchListener(new OutFolderTouchListener(this));
        }
    }

    @Override
    public void onItemSelected(AudioEntity entity, int lastIndex) {
        // State 1 marks an entity as selected; onResume, selectTabByType and exitMode set it back
        // to 0.
        PrefsHelper.setFragmentState(1);
        // The previous entity is refreshed in the fragment picked by the old selectedIndex. For
        // example, the first call with lastIndex 3 finds selectedIndex -1: firstSelection is
        // cleared without stopping playback, no case matches, and selectedIndex becomes 3.
        if (this.selectedIndex != lastIndex) {
            if (!this.firstSelection) {
                PlaybackManager.getInstance().stop();
            } else {
                this.firstSelection = false;
            }
            switch (this.selectedIndex) {
                case 0:
                    this.cutterFragment.refreshItem(this.currentAudio);
                    break;
                case 1:
                    this.mixerFragment.refreshItem(this.currentAudio);
                    break;
                case 2:
                    this.mergerFragment.refreshEntity(this.currentAudio);
            }
        }
        this.selectedIndex = lastIndex;
        // The entity must be non-null, since its id and expanded flag are read right after.
        this.currentAudio = entity;
        // The saved MediaInfo reuses its type and count fields to hold the entity's id and
        // expanded flag.
        this.playInfo.type = this.currentAudio.getId();
        this.playInfo.count = this.currentAudio.getExpanded();
        PrefsHelper.saveCurrentEntity(this.playInfo);
    }

    @Override
    public void onProcessed(TrackGroup entity) {
        this.selectTabByType(entity.mode);
    }

    @Override
    public void onEditModeChanged(boolean enabled) {
        // Either way exitMode runs: true ends the screen, false makes exitMode leave selection
        // mode and set normalMode back to true.
        this.normalMode = enabled;
        this.exitMode();
    }

    @Override
    public void onPositionChanged(int position) {
        // The value acts as the number of selected items; 0 disables share and delete, and 3 gives
        // a title of "3 " followed by the selected text.
        this.shareButton.setEnabled(position > 0);
        this.deleteButton.setEnabled(position > 0);
        this.titleView.setText(position + " " + this.getString(R.string.selectd));
    }

    @Override
    public void onProgress(int position) {
        // Hides the operation button only for these tab and position pairs: (0, 0), (1, 2) and (2,
        // 1).
        if ((this.currentTab == 0 && position == 0) || (this.currentTab == 1 && position == 2) || (this.currentTab ==
                2 && position == 1)) {
            this.operationButton.setVisibility(View.GONE);
        }
    }

    // type 2 opens the merger tab, type 1 the mixer tab, anything else the cutter tab
    public void selectTabByType(int type) {
        // The early return happens before the fragment state is reset to 0.
        if (type == -1) {
            return;
        }
        PrefsHelper.setFragmentState(0);
        // Types 2 and 1 count only while ConvertTaskNotifier reports at least one task; with no
        // tasks, type 2 still lands on page 0.
        if (ConvertTaskNotifier.getInstance().getTaskCount() > 0 && type == 2) {
            if (this.mergerFragment != null) {
                this.mergerFragment.registerRenderer();
            }
            this.pager.setCurrentItem(1, true);
            // The merger page's button follows MusicWrapper's size and the mixer page's follows
            // RingtoneWrapper's; the cutter branch leaves it to onPageSelected.
            this.operationButton.setVisibility(MusicWrapper.getInstance().size() > 0 ? View.VISIBLE : View.GONE);
        } else if (ConvertTaskNotifier.getInstance().getTaskCount() > 0 && type == 1) {
            if (this.mixerFragment != null) {
                this.mixerFragment.registerAdapter();
            }
            this.pager.setCurrentItem(2, true);
            this.operationButton.setVisibility(RingtoneWrapper.getInstance().size() > 0 ? View.VISIBLE : View.GONE);
        } else {
            this.pager.setCurrentItem(0, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Enters selection mode: the title starts at zero selected, the back icon becomes a
            // clear icon, paging is locked and the shown fragment switches its list into
            // selection.
            case R.id.main_mix_operation:
                this.titleView.setText("0 " + this.getString(R.string.selectd));
                this.operationButton.setVisibility(View.GONE);
                this.deleteButton.setVisibility(View.VISIBLE);
                this.shareButton.setVisibility(View.VISIBLE);
                this.backButton.setImageResource(R.drawable.vector_search_clear);
                this.normalMode = false;
                this.pager.setScrollEnabled(false);
                this.bindTabTouchListeners();
                if (this.currentTab == 0) {
                    this.cutterFragment.updateVisibility(true);
                } else if (this.currentTab == 1) {
                    this.mergerFragment.setSelectionMode(true);
                } else {
                    this.mixerFragment.updateLayoutVisibility(true);
                }
                break;
            case R.id.main_mix_share:
                // On the mixer page this button sets the selection as ringtone instead of sharing.
                if (this.currentTab == 0) {
                    this.cutterFragment.shareSelected();
                } else if (this.currentTab == 1) {
                    this.mergerFragment.shareSelected();
                } else {
                    this.mixerFragment.setSelectedAsRingtone();
                }
                break;
            case R.id.main_mix_delete:
                // The delete button opens a different dialog per page: a dialog for cutter, a
                // folder picker for merger and a mix dialog for mixer.
                if (this.currentTab == 0) {
                    this.cutterFragment.showDialog();
                } else if (this.currentTab == 1) {
                    this.mergerFragment.showFolderPicker();
                } else {
                    this.mixerFragment.showMixDialog();
                }
                break;
            // The toolbar back button goes straight to exitMode, without the ad check done in
            // onBackPressed.
            case R.id.outfolder_back:
                this.exitMode();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The AddServer flag is set to true the first time the screen is destroyed and stays true
        // afterwards.
        if (!PrefsHelper.isAddServer()) {
            PrefsHelper.setAddServer(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // currentTab is updated first so every later toolbar action goes to the new page's
        // fragment.
        this.currentTab = position;
        PlaybackManager.getInstance().pause();
        MediaInfo mediaInfo = PrefsHelper.getCurrentEntity();
        // Position and label are stored only when an entity was saved earlier.
        if (mediaInfo != null) {
            this.currentPosition = PlaybackManager.getInstance().getCurrentPosition();
            StringBuilder builder = new StringBuilder();
            // A duration of 0 gives an empty label; otherwise the label is the formatted position,
            // a slash, then the formatted duration.
            this.timeTxt = PlaybackManager.getInstance().getDuration() == 0 ? "" : builder.append(DateUtil.formatDuration(this.currentPosition)).append
                    ("/").append(DateUtil.formatDuration(PlaybackManager.getInstance().getDuration())).toString();
            mediaInfo.label = this.timeTxt;
            mediaInfo.size = this.currentPosition;
            PrefsHelper.saveCurrentEntity(mediaInfo);
        }
        // Each page re-registers the activity as its count listener and shows the operation button
        // only when that page's source has items.
        switch (position) {
            case 0:
                this.cutterFragment.refresh();
                this.cutterFragment.setCountListener(this);
                this.operationButton.setVisibility(PlaylistStore.getInstance().getVisibleCount() > 0 ? View.VISIBLE : View.GONE);
                break;
            case 1:
                this.mergerFragment.refreshAdapter();
                this.mergerFragment.setSelectionListener(this);
                this.operationButton.setVisibility(MusicWrapper.getInstance().size() > 0 ? View.VISIBLE : View.GONE);
                break;
            case 2:
                this.mixerFragment.refreshAdapter();
                this.mixerFragment.setListener(this);
                this.operationButton.setVisibility(RingtoneWrapper.getInstance().size() > 0 ? View.VISIBLE : View.GONE);
        }
        // Share and delete start disabled on the new page until onPositionChanged reports a
        // selected count above zero.
        this.shareButton.setEnabled(false);
        this.deleteButton.setEnabled(false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Finished-task notifications are cancelled only when the screen was opened from the
        // notification.
        if ((this.getIntent().getAction() != null) && (this.getIntent().getAction().equals("notify_action"))) {
            ConvertTaskNotifier.getInstance().cancelFinishedNotifications();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume clears the selected state that onItemSelected sets.
        PrefsHelper.setFragmentState(0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The fragment status is refreshed only when playback was actually running, so it reflects
        // the paused position of the page shown.
        if (PlaybackManager.getInstance().isPlaying()) {
            PlaybackManager.getInstance().pause();
            // Uses the pager's own current item rather than currentTab; the mixer page gets a
            // progress update instead of a storage update.
            switch (this.pager.getCurrentItem()) {
                case 0:
                    if (this.cutterFragment != null) {
                        this.cutterFragment.updateStorageInfo();
                    }
                    break;
                case 1:
                    if (this.mergerFragment != null) {
                        this.mergerFragment.updateStorageInfo();
                    }
                    break;
                case 2:
                    if (this.mixerFragment != null) {
                        this.mixerFragment.updatePlaybackProgress();
                    }
            }
        }
    }
}
