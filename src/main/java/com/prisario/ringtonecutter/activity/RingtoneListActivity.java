/*
 * Lists the device's audio tracks so the user can pick a ringtone for one contact, or put back
 * that contact's default ringtone. onCreate reads the contact from the intent extras, sorts the
 * repository's tracks by the saved order and moves the contact's current ringtone to the top, and
 * onResume hands that list to the adapter. setContactRingtone and restoreDefaultRingtone need
 * WRITE_CONTACTS, asked for under code 12306 for setting and 12307 for restoring, and both report
 * back with result code 1009 before closing. Preview playback is paused on pause and stopped on
 * destroy.
 */
package com.prisario.ringtonecutter.activity;

import android.Manifest;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.ringtonemaker.ringtone.cutter.R;

import app.media.store.AudioRepository;
import app.media.store.MediaManager;
import app.media.store.PlaybackManager;
import app.audio.AudioSorter;
import app.audio.PrefsHelper;
import app.ringtone.ui.DimenUtil;
import com.lb.library.dialog.AlertParams;

import com.prisario.ringtonecutter.activity.base.BaseActivity;
import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.view.recycle.MusicRecyclerView;
import com.support.library.AndroidUtil;
import com.support.library.ScreenUtils;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

public class RingtoneListActivity extends BaseActivity {
    private MusicRecyclerView recyclerView;
    private long contactId;
    private String contactName;
    private String ringtoneName;
    /**
     * Path of the contact's current ringtone from the extras; it stays null without extras, and
     * then no track is moved to the top.
     */
    String contactRingtonePath;
    /**
     * Tracks in display order, filled once in onCreate.
     */
    private List audioList = new ArrayList<>();
    RingtoneListAdapter adapter;
    /**
     * Only WRITE_CONTACTS is checked before a contact's ringtone is changed or restored.
     */
    static final String[] contactPermissions = {
            Manifest.permission.WRITE_CONTACTS,
    };
    String defaultRingtonePath;
    /**
     * Ringtone chosen for the contact; it must be set before setContactRingtone succeeds, because
     * toString is called on it there.
     */
    Uri ringtoneUri;


    /**
     * Writes ringtoneUri to the contact and returns code 1009 with contacts_id and ringtone_uri on
     * success, or 1009 with no data on failure; the screen closes either way.
     */
    public void setContactRingtone() {
        if (MediaManager.updateRingtone(this, contactId, ringtoneUri)) {
            ScreenUtils.showToast(this, 1, getString(R.string.success_contact_ringtone, contactName));
            Intent result = new Intent();
            result.putExtra("contacts_id", contactId);
            result.putExtra("ringtone_uri", ringtoneUri.toString());
            setResult(1009, result);
        } else {
            ScreenUtils.showToast(this, 1, getResources().getString(R.string.error_contact_ringtone));
            setResult(1009);
        }
        AndroidUtil.end(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the permission request, 12306 retries setting and 12307 retries
        // restoring, but only when the permission is now held.
        if (requestCode == 12306) {
            if (!PermissionUtil.hasPermissions(this, contactPermissions)) {
                ScreenUtils.showToast(this, 1, getResources().getString(R.string.error_contact_ringtone));
            } else {
                setContactRingtone();
            }
        } else if (requestCode == 12307) {
            if (!PermissionUtil.hasPermissions(this, contactPermissions)) {
                ScreenUtils.showToast(this, 1, getResources().getString(R.string.error_contact_ringtone));
            } else {
                restoreDefaultRingtone();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_bar_color));
            // Lays content out under the status bar, which gets the theme bar colour.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        DimenUtil.setStatusBarSpace(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.my_songs);
        toolbar.setNavigationOnClickListener(new RingtoneListBackListener(this));
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_activity_contact_select);
        toolbar.setOnMenuItemClickListener(new RingtoneRestoreMenuListener(this));
        recyclerView = findViewById(R.id.ringtone_recyclerview);
        recyclerView.setEmptyView(findViewById(R.id.ringtone_empty));
        recyclerView.setLayoutManager(new LinearLayoutManager(RingtoneListActivity.this,
                RecyclerView.VERTICAL, false));
        adapter = new RingtoneListAdapter(this, this);
        recyclerView.setAdapter(adapter);
        TextView contactName = findViewById(R.id.current_contact_name);
        TextView contactRingtone = findViewById(R.id.current_contact_ringtone);
        Bundle args = getIntent().getExtras();
        if (args != null) {
            contactId = args.getLong("key_contact_id");
            this.contactName = args.getString("key_contact_name");
            ringtoneName = args.getString("key_contact_ringtone_name");
            contactRingtonePath = args.getString("key_contact_ringtone");
            contactName.setText(this.contactName);
            String name = ringtoneName;
            // A null or empty ringtone name means the contact uses the default ringtone.
            if (name == null || name.isEmpty()) {
                name = getString(R.string.default_ringtone);
            }
            contactRingtone.setText(name);
        }
        List list = AudioRepository.getInstance().getEntities();
        // A null or empty repository result leaves audioList empty, and onResume then passes that
        // empty list to updateEmptyState.
        if (list != null && !list.isEmpty()) {
            audioList.clear();
            audioList.addAll(AudioSorter.sortTracks(PrefsHelper.getMainSort(), list));
        }
        // Each match is removed and put back at index 0; items before it shift right by one, so
        // the loop still reaches each remaining item. For [A, B, C] with C current the result is
        // [C, A, B].
        for (int i = 0; i < audioList.size(); i++) {
            AudioEntity music = (AudioEntity) audioList.get(i);
            if (music.getPath().equals(contactRingtonePath)) {
                audioList.remove(i);
                audioList.add(0, music);
            }
        }
        // Path of the system default ringtone, resolved through MediaManager from the default
        // ringtone URI.
        defaultRingtonePath = MediaManager.getPathFromUri(this, RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE));
    }

    public void restoreDefaultRingtone() {
        // Passes a null URI; on success ringtone_uri is returned as an empty string rather than a
        // URI.
        if (MediaManager.updateRingtone(this, contactId, null)) {
            ScreenUtils.showToast(this, 1, getResources().getString(R.string.restore_success));
            Intent result = new Intent();
            result.putExtra("contacts_id", contactId);
            result.putExtra("ringtone_uri", "");
            setResult(1009, result);
        } else {
            ScreenUtils.showToast(this, 1, getResources().getString(R.string.error_contact_ringtone));
            setResult(1009);
        }
        AndroidUtil.end(this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // 创建权限申请类
        PermissionRequest permissionRequest = new PermissionRequest(this);
        // 设置弹窗参数
        permissionRequest.setAlertParams(AlertParams.createDefault(this));
        // The caller's request code is kept, so the retry ends in the matching 12306 or 12307
        // branch.
        permissionRequest.setRequestCode(requestCode);
        // 发起申请
        permissionRequest.build().show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // With the permission still missing the request is shown again through
        // onPermissionsDenied; other request codes do nothing.
        if (PermissionUtil.hasPermissions(this, contactPermissions)) {
            if (requestCode == 12306) {
                setContactRingtone();
            } else if (requestCode == 12307) {
                restoreDefaultRingtone();
            }
        } else {
            onPermissionsDenied(requestCode, perms);
        }
    }

    @Override
    public void onBackPressed() {
        // Ends without calling setResult, so this path sets no 1009 result.
        AndroidUtil.end(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any preview when the screen goes away; onPause only pauses it.
        PlaybackManager.getInstance().stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlaybackManager.getInstance().pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reattaches the playback listener and reloads the adapter on every resume, not only the
        // first.
        PlaybackManager.getInstance().setStateListener(new RingtoneListUpdateListener(this));
        if (adapter != null) {
            adapter.setData(audioList);
            recyclerView.updateEmptyState(audioList);
        }
    }
}
