/*
 * Lets the user filter audio by title from a search view placed in the toolbar. The source is
 * either every entity in AudioRepository or the visible items of PlaylistStore, chosen by
 * allRingtones, which comes from the saved state or the launching intent. Every path fills the one
 * audioList, passes it to SimpleRingtoneAdapter and updates the recycler view's empty state.
 * onCreate registers the activity as a repository data listener, and onDestroy removes it;
 * playback state changes reach the adapter through SearchProgressListener, set in onStart.
 */
package com.prisario.ringtonecutter.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.RingtoneActionListener;
import app.adapter.SimpleRingtoneAdapter;
import app.ringtone.dialog.MainMenuDialog;
import app.ringtone.dialog.OnAudioSelectListener;
import app.listener.SelectionMarker;
import app.media.store.AudioRepository;
import app.media.store.DataChangeListener;
import app.media.store.PlaybackManager;
import app.media.store.PlaylistStore;
import app.audio.AudioSorter;
import app.audio.PrefsHelper;
import app.core.ui.DimenUtil;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.activity.base.BaseActivity;
import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.view.SearchListener;
import com.prisario.ringtonecutter.view.SearchView;
import com.prisario.ringtonecutter.view.recycle.MusicRecyclerView;
import com.support.library.AndroidUtil;
import com.support.library.ScreenUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchActivity extends BaseActivity implements SearchListener, DataChangeListener, RingtoneActionListener, OnAudioSelectListener, SelectionMarker {
    private MusicRecyclerView recyclerView;
    SimpleRingtoneAdapter adapter;
    /**
     * The one list handed to the adapter; each refresh clears and refills it in place.
     */
    private List audioList = new ArrayList();
    /**
     * Overwritten in onCreate, where a missing extra gives false.
     */
    private boolean allRingtones = true;
    private SearchView searchView;
    private MainMenuDialog entityMenu;

    public SearchActivity() {
        new ArrayList();
    }

    /**
     * Sorts the current source by the main sort preference before filling audioList, and returns
     * that same list.
     */
    private List loadAudioList() {
        List trackList = this.allRingtones ? AudioRepository.getInstance().getEntities() : PlaylistStore.getInstance().getVisible();
        this.audioList.clear();
        this.audioList.addAll(AudioSorter.sortTracks(PrefsHelper.getMainSort(), trackList));
        return this.audioList;
    }

    @Override
    public void onAudioSelected(AudioEntity audioEntity) {
        if (this.adapter != null) {
            this.adapter.playEntity(audioEntity);
        }
    }

    /**
     * Pauses playback first. A null or blank keyword restores the whole source list with no
     * highlight and returns true. Otherwise titles are matched case-insensitively, the trimmed
     * keyword goes to the adapter for highlighting, and the method returns false. For example "
     * Bell " becomes "bell" and keeps a title such as "Church Bells"; null titles never match.
     */
    @Override
    public boolean onSearchChanged(String keyword) {
        PlaybackManager.getInstance().pause();
        if (keyword == null) {
            this.audioList.clear();
            // These restore branches copy the source in its stored order, without the sort that
            // loadAudioList applies.
            this.audioList.addAll(this.allRingtones ? AudioRepository.getInstance().getEntities() : PlaylistStore.getInstance().getVisible());
            this.adapter.loadList(this.audioList, null);
            this.recyclerView.updateEmptyState(this.audioList);
            return true;
        }
        String trim = keyword.trim().toLowerCase();
        if ("".equals(trim)) {
            this.audioList.clear();
            this.audioList.addAll(this.allRingtones ? AudioRepository.getInstance().getEntities() : PlaylistStore.getInstance().getVisible());
            this.adapter.loadList(this.audioList, null);
            this.recyclerView.updateEmptyState(this.audioList);
            return true;
        }
        this.audioList.clear();
        List entities = this.allRingtones ? AudioRepository.getInstance().getEntities() : PlaylistStore.getInstance().getVisible();
        Iterator it = entities.iterator();
        while (it.hasNext()) {
            AudioEntity audioEntity = (AudioEntity) it.next();
            if (audioEntity.getTitle() != null && audioEntity.getTitle().toLowerCase().contains(trim)) {
                this.audioList.add(audioEntity);
            }
        }
        this.adapter.loadList(this.audioList, trim);
        this.recyclerView.updateEmptyState(this.audioList);
        return false;
    }

    /**
     * Only an exactly empty submission closes the screen; whitespace passes on to onSearchChanged,
     * which treats it as blank.
     */
    @Override
    public boolean onSearchSubmitted(String keyword) {
        ScreenUtils.hideKeyboard(this.searchView.getSearchText(), this);
        if ("".equals(keyword)) {
            AndroidUtil.end(this);
            return false;
        }
        onSearchChanged(keyword);
        return false;
    }

    /**
     * Rebuilds the sorted full list, then reapplies whatever text is in the search field, so a
     * data change keeps the current filter. It reads searchView, so onCreate must have created it
     * first.
     */
    @Override
    public void onDataChanged(boolean changed) {
        this.adapter.loadList(loadAudioList(), null);
        this.recyclerView.updateEmptyState(loadAudioList());
        String search = this.searchView.getSearchText().getText().toString();
        if (!"".equals(search)) {
            onSearchChanged(search);
        }
    }

    @Override
    public void onMoreClick(AudioEntity audioEntity) {
        // The menu dialog is built on first use and reused; a tap while it is showing is ignored.
        if (this.entityMenu == null) {
            this.entityMenu = new MainMenuDialog(this, this);
        }
        this.entityMenu.setMenuListener(this);
        MainMenuDialog mainMenuDialog = this.entityMenu;
        if (!mainMenuDialog.isShowing()) {
            mainMenuDialog.setAudioEntity(audioEntity);
            mainMenuDialog.show();
        }
    }

    @Override
    public void onGiftClick() {
    }

    /**
     * Each entity in the shown list gets resetAll before the screen ends; null entries are
     * skipped.
     */
    @Override
    public void onBackPressed() {
        for (AudioEntity audioEntity : (List<AudioEntity>) this.audioList) {
            if (audioEntity != null) {
                audioEntity.resetAll();
            }
        }
        AndroidUtil.end(this);
    }

    /**
     * Removing the listener pairs with the registration in onCreate, and playback is stopped, not
     * just paused as in onPause.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioRepository.getInstance().removeDataListener(this);
        PlaybackManager.getInstance().stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlaybackManager.getInstance().pause();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // Saved under the same key as the intent extra, so a recreated screen reads the same
        // source.
        bundle.putBoolean("key_is_all_ringtone", this.allRingtones);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set on every onStart, so the listener is applied again each time the screen becomes
        // visible.
        PlaybackManager.getInstance().setStateListener(new SearchProgressListener(this));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views exist; the first refresh runs only at the end of this
        // method, once setup is done.
        AudioRepository.getInstance().addDataListener((DataChangeListener) this);
        setContentView(R.layout.activity_search);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_bar_color));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        DimenUtil.setStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new SearchBackClickListener(this));
        this.searchView = new SearchView(this, null);
        toolbar.addView(this.searchView, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT));
        this.searchView.setSearchListener(this);
        boolean isAll;
        if (savedInstanceState != null) {
            // Saved state wins over the intent; both default to false when the key is absent.
            isAll = savedInstanceState.getBoolean("key_is_all_ringtone", false);
        } else {
            isAll = getIntent().getBooleanExtra("key_is_all_ringtone", false);
        }
        this.allRingtones = isAll;
        MusicRecyclerView musicRecyclerView = findViewById(R.id.recyclerView);
        this.recyclerView = musicRecyclerView;
        musicRecyclerView.setEmptyView(findViewById(R.id.search_empty));
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.adapter = new SimpleRingtoneAdapter(getLayoutInflater(), this, 0);
        this.adapter.setListener(this);
        this.recyclerView.setAdapter(this.adapter);
        PlaybackManager.getInstance().setProgressCallback(this.adapter);
        // Comes last because it uses adapter, recyclerView and searchView, all set above.
        onDataChanged(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != 4) {
            return;
        }
        if (intent != null) {
            Uri data = intent.getData();
            try {
                // Keep read/write access to the picked document tree
                getContentResolver().takePersistableUriPermission(data, 3);
                if (data != null) {
                    // The picked tree is turned into the URI of its children before being saved,
                    // and a toast confirms it. Any exception here is swallowed, so nothing is
                    // stored and no toast appears.
                    String uri = DocumentsContract.buildChildDocumentsUriUsingTree(data, DocumentsContract.getTreeDocumentId(data)).toString();
                    PrefsHelper.setUriPath(uri);
                    ScreenUtils.showToast(this, 1, getResources().getString(R.string.gran_success));
                }
            } catch (Exception ignored) {}
        }
    }
}
