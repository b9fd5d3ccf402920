/*
 * Hosts FolderBrowserFragment as a full-screen folder browser, started from CutterActivity. The
 * fragment is created with "currentType" 1 and committed in onCreate, and this activity is set as
 * its folder listener. On destroy, the shared AddServer flag is set and any running playback is
 * stopped.
 */
package com.prisario.ringtonecutter.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import audio.ringtonemaker.ringtone.cutter.R;

import app.media.store.PlaybackManager;
import app.audio.PrefsHelper;
import app.audio.StatusBarHelper;

import com.prisario.ringtonecutter.activity.base.BaseActivity;
import com.prisario.ringtonecutter.activity.folder.FolderBrowserFragment;

public class FolderActivity extends BaseActivity {

    private LinearLayout container;
    FolderBrowserFragment folderFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_folder_layout);
        StatusBarHelper.getInstance().applyStatusBarWithColor(this, 0);
        container = findViewById(R.id.folder_container);
        // The back view's behavior lives in FolderToggleClickListener, which gets this activity.
        findViewById(R.id.folder_back).setOnClickListener(new FolderToggleClickListener(this));

        folderFragment = new FolderBrowserFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("currentType", 1);
        folderFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.folder_container, folderFragment);
        ft.commit();
        // commit() only schedules the transaction, so the listener is set before the fragment is
        // attached and its views are created.
        folderFragment.setFolderListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!PrefsHelper.isAddServer()) {
            PrefsHelper.setAddServer(true);
        }
        // Playback is stopped only if it is running when the activity is destroyed.
        if (PlaybackManager.getInstance().isPlaying()) {
            PlaybackManager.getInstance().stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
