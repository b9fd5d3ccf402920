/*
 * Lists the audio items of one folder group from AudioGroupManager, chosen by its position in the
 * group list. The position comes from saved state or the intent and is saved again in
 * onSaveInstanceState. The activity listens for group changes and either refreshes the adapter or
 * closes when the group at that position is gone or now has a different path. It also sets the
 * PlaybackManager state listener, pauses playback on pause and stops it on destroy. A result with
 * request code 4 stores a granted document-tree URI in PrefsHelper.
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
import androidx.recyclerview.widget.RecyclerView;

import audio.ringtonemaker.ringtone.cutter.R;

import app.ringtone.dialog.MainMenuDialog;
import app.listener.SelectionMarker;
import app.media.store.AudioGroupManager;
import app.media.store.GroupChangeListener;
import app.media.store.PlaybackManager;
import app.audio.PrefsHelper;
import app.common.theme.DimenUtil;

import com.prisario.ringtonecutter.activity.base.BaseActivity;
import com.prisario.ringtonecutter.entity.FolderEntity;
import com.support.library.AndroidUtil;
import com.support.library.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class FolderInfoActivity extends BaseActivity implements GroupChangeListener, SelectionMarker {

    private int folderPosition;
    /**
     * The folder's path as read in onCreate, used in onGroupChanged to detect that the group list
     * has shifted under the stored position.
     */
    private String folderPath;
    FolderInfoAdapter adapter;
    private FolderEntity folderInfo;
    List folderItems = new ArrayList<>();
    MainMenuDialog dialogHelper;
    SelectionMarker listener;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 4 with result data is handled; any exception from the permission or
        // URI calls is caught, leaving prefs unchanged and showing no toast.
        if (requestCode == 4 && data != null) {
            Uri treeUri = data.getData();
            try {
                // Keep access to the chosen tree and remember the URI of its child documents
                getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (treeUri != null) {
                    // Stores the children-listing URI of the tree's root document, not the tree
                    // URI itself.
                    Uri docUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));
                    PrefsHelper.setUriPath(docUri.toString());
                    ScreenUtils.showToast(this, 1, getResources().getString(R.string.gran_success));
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onGroupChanged() {
        // Positions are indexes into the group list, so after a rescan the same index may hold
        // another folder. If it does, or if it is now empty, the activity closes instead of
        // showing the wrong items.
        folderInfo = AudioGroupManager.getInstance().getGroup(folderPosition);
        if (folderInfo == null || !folderInfo.getFolderPath().equals(folderPath)) {
            AndroidUtil.end(this);
        } else {
            adapter.setData(folderInfo.getItems());
        }
    }

    @Override
    public void onBackPressed() {
        AndroidUtil.end(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views exist; onDestroy removes it.
        AudioGroupManager.getInstance().addListener(this);
        setContentView(R.layout.activity_folder_info);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_bar_color));
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // The layout flags let content extend beneath the status bar. The status_bar_space
            // view is passed to DimenUtil.applyStatusBarHeight right after.
            decorView.setSystemUiVisibility(option);
        }
        DimenUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new FolderInfoBackListener(this));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // 1 is the vertical orientation, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));

        adapter = new FolderInfoAdapter(this, getLayoutInflater());
        recyclerView.setAdapter(adapter);

        // Saved state wins over the intent extra, and both default to position 0.
        folderPosition = savedInstanceState != null ? savedInstanceState.getInt("key_folder_position", 0) : getIntent().getIntExtra("key_folder_position", 0);
        folderInfo = AudioGroupManager.getInstance().getGroup(folderPosition);
        if (folderInfo != null) {
            folderPath = folderInfo.getFolderPath();
            String[] parts = folderInfo.getFolderPath().split("/");
            // The title is the last two path segments; for example, "/storage/emulated/0/Music"
            // splits into "", "storage", "emulated", "0", "Music" and gives "0/Music". A path with
            // fewer than two parts gives an empty title.
            String topTitle = parts.length >= 2 ? parts[parts.length - 2] + "/" + parts[parts.length - 1] : "";
            toolbar.setTitle(topTitle);
            adapter.setData(folderInfo.getItems());
        }
        // Replaces the single state listener of the shared PlaybackManager with one bound to this
        // activity.
        PlaybackManager.getInstance().setStateListener(new FolderInfoUpdateListener(this));
        listener = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioGroupManager.getInstance().removeListener(this);
        PlaybackManager.getInstance().stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlaybackManager.getInstance().pause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before super so that onCreate can restore the same folder after recreation.
        outState.putInt("key_folder_position", folderPosition);
        super.onSaveInstanceState(outState);
    }
}
