/*
 * Hosts the audio library screen of the cutter and switches the container between a library list,
 * a single-folder list and a folder list. showFragment records which one is shown. The title bar
 * toggles into and out of folder mode, and onError, called with a folder position, picks the
 * library (position 0) or one folder. The top flipper swaps the title for a search field, and its
 * text is routed to whichever fragment currentFragment names. Playback through the shared
 * PlaybackManager is paused on fragment switches and on stop, and stopped on exit.
 */
package com.prisario.ringtonecutter.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import audio.ringtonemaker.ringtone.cutter.R;

import app.listener.PlaybackListener;
import app.listener.RefreshListener;
import app.media.store.AudioGroupManager;
import app.media.store.PlaybackManager;
import app.audio.AdManager;
import app.audio.PrefsHelper;
import app.audio.StatusBarHelper;
import com.lb.library.dialog.AlertParams;

import com.prisario.ringtonecutter.activity.base.BaseActivity;
import com.prisario.ringtonecutter.activity.base.BaseFragment;
import com.prisario.ringtonecutter.activity.folder.FolderAudioFragment;
import com.prisario.ringtonecutter.activity.folder.FolderInfoFragment;
import com.prisario.ringtonecutter.activity.folder.MediaLibraryFragment;
import com.support.library.AndroidUtil;
import com.support.library.ScreenUtils;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.PermissionUtil;

import java.util.List;

public class CutterActivity extends BaseActivity implements View.OnClickListener, PlaybackListener, TextWatcher, RefreshListener {
    /**
     * Checked in onActivityResult and onPermissionsGranted before the folder browser is opened.
     */
    private static final String[] PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    private ImageView backViewPlaceholder;
    private ImageView closeViewPlaceholder;
    private ImageView sortView;
    /**
     * Child 0 is the title page and child 1 is the search page, in the order added in onCreate.
     */
    private ViewFlipper isFolderModeFlipper;
    TextView titleView;
    /**
     * The fragment shown after the previous onError call; onError compares it with the new one to
     * decide whether playback must pause.
     */
    private Fragment lastFragment;
    LinearLayout titleLayout;
    private ImageView searchView;
    private ImageView directoryView;
    /**
     * True only while folderListFragment is shown; showFragment sets it on every switch.
     */
    boolean isFolderMode = false;
    MediaLibraryFragment audioFragment;
    /**
     * The last fragment shown that is not the folder list; leaving folder mode returns to it, and
     * search text is routed to it.
     */
    Fragment currentFragment;
    /**
     * The title that belongs to currentFragment, restored when folder mode is left.
     */
    String currentTitle;
    private FolderAudioFragment folderListFragment;
    private FolderInfoFragment albumFragment;
    private EditText searchEditPlaceholder;
    private View emptyView;
    private LinearLayout container;
    /**
     * Handles the delayed message 1 that the search tap posts; onDestroy removes it.
     */
    Handler handler = new CutterHandler(this);

    /**
     * Picks what to show after a folder choice. Position 0 is the whole library and any other
     * position is folder index position - 1; for example, position 3 loads folder 2 into
     * albumFragment with the folder's title. The sort icon shows only for the library. The
     * listener of the fragment just shown is registered again.
     */
    @Override
    public void onError(int position, String title) {
        titleLayout.postDelayed(new LayoutWidthRunnable(this), 100);

        directoryView.setVisibility(View.GONE);
        if (position == 0) {
            audioFragment.resetGiftPosition();
            showFragment(audioFragment);
            sortView.setVisibility(View.VISIBLE);
            titleView.setText(getString(R.string.main_tab_library));
            audioFragment.registerListener();
            currentTitle = getString(R.string.main_tab_library);
        } else {
            albumFragment.loadFolder(position - 1);
            showFragment(albumFragment);
            sortView.setVisibility(View.GONE);
            titleView.setText(title);
            albumFragment.registerListener();
            currentTitle = title;
        }
        // Playback pauses only when the selection moves to a different fragment; picking the same
        // one again leaves it playing.
        if (currentFragment != lastFragment) {
            PlaybackManager.getInstance().pause();
        }
        lastFragment = currentFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cutter_main_layout);
        // An "add_ad" extra set to true turns ads on; otherwise the stored setting is kept.
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("add_ad", false)) {
                PrefsHelper.setAdEnabled(true);
            }
        }
        StatusBarHelper.getInstance().applyStatusBarWithColor(this, 0);
        container = findViewById(R.id.container);

        backViewPlaceholder = findViewById(R.id.cutter_back);
        backViewPlaceholder.setOnClickListener(this);
        closeViewPlaceholder = findViewById(R.id.cutter_close);
        closeViewPlaceholder.setOnClickListener(this);
        isFolderModeFlipper = findViewById(R.id.top_viewflipper);
        // This local view shadows the titleView field, so the field is set through this to the
        // inner main_title TextView.
        View titleView = getLayoutInflater().inflate(R.layout.main_cutter_title_1, null);
        searchView = titleView.findViewById(R.id.main_search);
        searchView.setOnClickListener(this);
        titleView.findViewById(R.id.main_title_layout).setOnClickListener(this);
        titleLayout = titleView.findViewById(R.id.titleLayout);
        this.titleView = titleView.findViewById(R.id.main_title);
        sortView = titleView.findViewById(R.id.main_sort);
        emptyView = titleView.findViewById(R.id.empty_view);
        directoryView = titleView.findViewById(R.id.main_directory);
        directoryView.setOnClickListener(this);
        this.titleView.setText(R.string.main_tab_library);
        isFolderModeFlipper.addView(titleView);
        View searchView = getLayoutInflater().inflate(R.layout.audio_top_flipper_item2, null);
        searchEditPlaceholder = searchView.findViewById(R.id.search_src_text);
        searchEditPlaceholder.addTextChangedListener(this);
        isFolderModeFlipper.addView(searchView);
        // The same delayed LayoutWidthRunnable is posted again on each onError, after the title
        // text may have changed.
        titleLayout.postDelayed(new LayoutWidthRunnable(this), 100);

        folderListFragment = new FolderAudioFragment();

        audioFragment = new MediaLibraryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("maintype", 0);
        audioFragment.setArguments(bundle);
        audioFragment.setResetCallback(this);
        audioFragment.setItemListener(this);
        // The library fragment is shown first, so lastFragment and, through showFragment,
        // currentFragment both start as audioFragment.
        lastFragment = audioFragment;
        showFragment(lastFragment);
        albumFragment = new FolderInfoFragment();
        bundle = new Bundle();
        // Both list fragments get "maintype" 0.
        bundle.putInt("maintype", 0);
        albumFragment.setArguments(bundle);

        folderListFragment.setListener(this);
        albumFragment.setLoadListener(this);
        albumFragment.setDialogListener(this);
        currentTitle = getString(R.string.main_tab_library);
        // The interstitial is requested only on a fresh start, not after recreation from saved
        // state.
        if (savedInstanceState == null)
            AdManager.showInterstitial(this, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back stops playback and tells the library fragment its data changed before the
            // activity ends; onBackPressed does the same.
            case R.id.cutter_back: {
                PlaybackManager.getInstance().stop();
                if (audioFragment != null) {
                    audioFragment.notifyDataChanged();
                }
                AndroidUtil.end(this);
                break;
            }
            case R.id.cutter_close: {
                isFolderModeFlipper.showPrevious();
                backViewPlaceholder.setVisibility(View.VISIBLE);
                closeViewPlaceholder.setVisibility(View.GONE);
                if (searchEditPlaceholder.getText().length() > 0) {
                    searchEditPlaceholder.setText("");
                }
                // Closing the search page restores the back icon and clears the field. Clearing
                // goes through onTextChanged, so the shown list is filtered with "".
                ScreenUtils.hideKeyboard(searchEditPlaceholder, this);
                break;
            }
            case R.id.main_directory:
                startActivity(new Intent(this, FolderActivity.class));
                break;
            case R.id.main_search: {
                isFolderModeFlipper.showNext();
                backViewPlaceholder.setVisibility(View.GONE);
                closeViewPlaceholder.setVisibility(View.VISIBLE);
                searchEditPlaceholder.setFocusable(true);
                searchEditPlaceholder.setFocusableInTouchMode(true);
                searchEditPlaceholder.requestFocus();
                ScreenUtils.hideKeyboardDelayed(searchEditPlaceholder, this);
                // Message 1 is posted 500 ms after the search page opens; onDestroy removes it if
                // it is still pending.
                handler.sendEmptyMessageDelayed(1, 500);
                break;
            }
            case R.id.main_title_layout: {
                // With no audio groups loaded, the title tap does nothing, so folder mode cannot
                // be entered with an empty folder list.
                if (AudioGroupManager.getInstance().getGroups().size() == 0)
                    return;
                // Toggle: in folder mode, go back to currentFragment and its saved title;
                // otherwise show the folder list. Entering folder mode leaves currentFragment
                // unchanged.
                if (isFolderMode) {
                    if (currentFragment == audioFragment) {
                        audioFragment.resetGiftPosition();
                    }
                    showFragment(currentFragment);
                    titleView.setText(currentTitle);
                    directoryView.setVisibility(View.GONE);
                } else {
                    titleView.setText(R.string.main_tab_folder);
                    showFragment(folderListFragment);
                    directoryView.setVisibility(View.VISIBLE);
                }
                // showFragment has already updated isFolderMode, so the sort icon shows only when
                // the library is back on screen.
                if (currentFragment == audioFragment && !isFolderMode) {
                    sortView.setVisibility(View.VISIBLE);
                } else {
                    sortView.setVisibility(View.GONE);
                }
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the AddServer flag the first time any instance is destroyed; later calls leave it
        // true.
        if (!PrefsHelper.isAddServer()) {
            PrefsHelper.setAddServer(true);
        }
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards permission results to the fragment found in R.id.main_frame_layout, if one is
        // there.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_frame_layout);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, fragment);
        ft.commit();
        // currentFragment is updated only for non-folder-list fragments, so a title tap from
        // folder mode can return to the fragment shown before.
        isFolderMode = fragment == folderListFragment;
        if (!isFolderMode) {
            currentFragment = fragment;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PlaybackManager.getInstance().stop();
        if (audioFragment != null) {
            audioFragment.notifyDataChanged();
        }
        AndroidUtil.end(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentFragment != null) {
            if (currentFragment == audioFragment) {
                audioFragment.registerListener();
            } else if (currentFragment == albumFragment) {
                albumFragment.registerListener();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback is paused, not stopped, when the activity leaves the screen.
        if (PlaybackManager.getInstance().isPlaying()) {
            PlaybackManager.getInstance().pause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10010 is the code of the permission request built in onPermissionsDenied; the folder
        // browser opens only if the permission is now held.
        if (requestCode == 10010) {
            if (PermissionUtil.hasPermissions(this, PERMISSIONS)) {
                startActivity(new Intent(this, FolderActivity.class));
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Shows the library's permission dialog with code 10010; its result arrives in
        // onActivityResult.
        PermissionRequest request = new PermissionRequest(this);
        request.setAlertParams(AlertParams.createDefault(this));
        request.setRequestCode(10010);
        request.build().show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A grant opens the folder browser for code 10010; a partial one shows the request dialog
        // again.
        if (PermissionUtil.hasPermissions(this, PERMISSIONS)) {
            if (requestCode == 10010) {
                startActivity(new Intent(this, FolderActivity.class));
            }
        } else {
            onPermissionsDenied(requestCode, perms);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // While the folder list is shown, currentFragment still names the previous fragment, so
        // the search text filters that list and not the folder list.
        if (currentFragment == audioFragment) {
            audioFragment.filterAudio(s.toString());
        } else if (currentFragment == albumFragment) {
            albumFragment.filter(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onCancel() {
        // Clearing the field fires onTextChanged with "", which resets the current filter.
        if (searchEditPlaceholder.getText().length() > 0) {
            searchEditPlaceholder.setText("");
        }
    }
}
