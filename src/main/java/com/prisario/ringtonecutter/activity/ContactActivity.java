/*
 * Lets the user pick a contact to receive the ringtone identified by musicId, loading contacts in
 * ContactLoadTask only after both contact permissions are granted. Permission results arrive under
 * two request codes: 12306 loads the list and 12307 assigns the ringtone to selectedContact, and
 * if a permission is still missing on return from settings the screen ends. A switcher in the
 * toolbar swaps the title for a search box; typed text is trimmed and lowercased into
 * searchKeyword, which both filters the full contacts list into filteredContacts and drives the
 * highlight in highlightKeyword. musicId comes from the launching intent or, after recreation,
 * from saved state.
 */
package com.prisario.ringtonecutter.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import audio.ringtonemaker.ringtone.cutter.R;

import app.media.store.MediaManager;
import app.audio.AudioSorter;
import app.audio.PinyinUtil;
import app.common.theme.DimenUtil;

import com.prisario.ringtonecutter.activity.base.BaseActivity;
import com.prisario.ringtonecutter.entity.ContactEntity;
import com.prisario.ringtonecutter.view.recycle.MusicRecyclerView;
import com.support.library.AndroidUtil;
import com.support.library.ScreenUtils;
import com.lb.library.dialog.AlertParams;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.PermissionRequest2;
import com.lb.library.permission.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    /**
     * Both permissions are checked together everywhere; having only one counts as not granted.
     */
    static final String[] contactPermissions = new String[]{"android.permission.WRITE_CONTACTS", "android.permission.READ_CONTACTS"};
    ContactAdapter adapter;
    /**
     * assignRingtone does nothing while this is null.
     */
    ContactEntity selectedContact;
    /**
     * Always trimmed and lowercased by onTextChanged; highlightKeyword and filtering compare it
     * against lowercased names.
     */
    String searchKeyword;
    boolean loaded;
    MusicRecyclerView recyclerView;
    TextView emptyView;
    Handler handler = new ContactTimeoutHandler(this);
    /**
     * contacts is the full loaded list; filteredContacts is the list the adapter shows and is
     * rebuilt from contacts on every text change.
     */
    List contacts = new ArrayList();
    List filteredContacts = new ArrayList();
    private ViewSwitcher searchSwitcher;
    private EditText searchInput;
    /**
     * -1 until read from the intent or saved state.
     */
    int musicId = -1;
    List otherContacts = new ArrayList();

    // Returns the contacts whose name starts with a letter; the rest go to otherContacts under "#".
    static List groupByFirstLetter(ContactActivity activity, List list) {
        // Cleared first so repeated calls do not pile up contacts from earlier loads.
        activity.otherContacts.clear();
        ArrayList letterContacts = new ArrayList();
        for (int index = 0; index < list.size(); index++) {
            ContactEntity entity = (ContactEntity) list.get(index);
            String letter = PinyinUtil.firstLetter(PinyinUtil.toPinyin(((ContactEntity) list.get(index)).getName()))
                    .toUpperCase();
            // Only a single letter A to Z keeps a letter group; anything else, for example a first
            // character "7", is grouped under "#".
            if (letter.matches("[A-Z]")) {
                entity.setSortLetter(letter);
                letterContacts.add(entity);
            } else {
                entity.setSortLetter("#");
                activity.otherContacts.add(entity);
            }
        }
        return letterContacts;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 12306 loads the list once permission exists and 12307 assigns the ringtone; other codes
        // are ignored. If 12306 or 12307 returns without both permissions, control falls through
        // to end the screen.
        if (requestCode == 12306) {
            if (PermissionUtil.hasPermissions(this, contactPermissions)) {
                ScreenUtils.showToast(this, 1, getResources().getString(R.string.permission_message_successfully));
                new ContactLoadTask(this, null).execute(new String[0]);
                return;
            }
        } else if (requestCode != 12307) {
            return;
        } else {
            if (PermissionUtil.hasPermissions(this, contactPermissions)) {
                assignRingtone();
                return;
            }
        }
        AndroidUtil.end(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_close_btn:
                // With an empty box the click closes search and restores the full list if a filter
                // had shrunk it; with text it only clears the text, and onTextChanged then refills
                // the list.
                if ("".equals(this.searchInput.getText().toString().trim())) {
                    ScreenUtils.hideKeyboard(this.searchInput, this);
                    if (R.id.selected_search_view == this.searchSwitcher.getCurrentView().getId()) {
                        this.searchSwitcher.showPrevious();
                    }
                    if (this.adapter.getItemCount() != this.contacts.size()) {
                        this.filteredContacts.clear();
                        this.filteredContacts.addAll(this.contacts);
                        this.adapter.setContacts(this.filteredContacts);
                        return;
                    }
                    return;
                }
                this.searchInput.setText("");
                return;
            case R.id.select_default_search:
                // Opens search only from the default title view, so a second click while search is
                // showing does nothing.
                if (R.id.selected_default_view == this.searchSwitcher.getCurrentView().getId()) {
                    this.searchSwitcher.showNext();
                    this.searchInput.requestFocus();
                    ScreenUtils.hideKeyboardDelayed(this.searchInput, this);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        // The window flags are set only on API 21 and above, where setStatusBarColor exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The flags let the status bar colour set below take effect; the layout flags let
            // content draw under the bar, and status_bar_space pads for it.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_bar_color));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        DimenUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new ContactCloseListener(this));
        View view = getLayoutInflater().inflate(R.layout.layout_ringtone_select_title, null);
        ActionBar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        toolbar.addView(view, params);
        ((TextView) view.findViewById(R.id.default_title)).setText(R.string.assign_to_contact);
        this.searchSwitcher = view.findViewById(R.id.selected_switcher_view);
        this.searchSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.top_in));
        this.searchSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.top_out));
        view.findViewById(R.id.select_default_search).setOnClickListener(this);
        view.findViewById(R.id.search_close_btn).setOnClickListener(this);
        this.searchInput = view.findViewById(R.id.search_src_text);
        this.searchInput.addTextChangedListener(this);
        this.emptyView = findViewById(R.id.contact_empty);
        this.recyclerView = findViewById(R.id.recyclerView);
        this.recyclerView.setEmptyView(this.emptyView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        this.adapter = new ContactAdapter(this, getLayoutInflater());
        this.recyclerView.setAdapter(this.adapter);
        // Saved state comes first so a recreated screen keeps the id it was started with.
        if (savedInstanceState != null) {
            this.musicId = savedInstanceState.getInt("key_music_id", -1);
        } else {
            this.musicId = getIntent().getIntExtra("key_music_id", -1);
        }
        // With permission already held the list loads at once; otherwise a request is made under
        // 12306 and loading waits for the grant callback.
        if (PermissionUtil.hasPermissions(this, contactPermissions)) {
            new ContactLoadTask(this, null).execute(new String[0]);
            return;
        }
        PermissionRequest2 permissionRequest = new PermissionRequest2(this, 12306, contactPermissions);
        permissionRequest.setAlertParams(AlertParams.createDefault(this));
        PermissionUtil.requestPermissions(permissionRequest.build());
    }

    public void assignRingtone() {
        if (this.selectedContact != null) {
            // The audio id is appended as the last path segment of the media audio URI. Example:
            // musicId 42 gives audioUri/42.
            Uri uri = Uri.withAppendedPath(MediaManager.audioUri, "" + this.musicId);
            if (MediaManager.updateRingtone(this, this.selectedContact.getId(), uri)) {
                ScreenUtils.showToast(this, 1, getString(R.string.success_contact_ringtone, this.selectedContact.getName()));
            } else {
                ScreenUtils.showToast(this, 1, getResources().getString(R.string.error_contact_ringtone));
            }
            // The screen ends whether the update worked or not; only the toast differs.
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        // Both permissions are checked again, so a partial grant is handled as a denial.
        if (PermissionUtil.hasPermissions(this, contactPermissions)) {
            if (requestCode == 12307) {
                assignRingtone();
            } else if (requestCode == 12306) {
                ScreenUtils.showToast(this, 1, getResources().getString(R.string.permission_message_successfully));
                new ContactLoadTask(this, null).execute(new String[0]);
            }
        } else {
            onPermissionsDenied(requestCode, perms);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
        AlertParams builder = AlertParams.createDefault(this);
        builder.message = getResources().getString(R.string.permissions_write_contacts_msg);
        PermissionRequest permissionRequest = new PermissionRequest(this);
        permissionRequest.setAlertParams(builder);
        // The same request code is reused, so the follow-up is handled under the code that started
        // it.
        permissionRequest.setRequestCode(requestCode);
        permissionRequest.build().show();
    }

    public void highlightKeyword(String nameText, TextView textView) {
        if (nameText != null) {
            // The keyword is expected to appear in the lowercased name. Example: name "Anna Lee",
            // keyword "lee": index 5, and the span covers 5 to 8.
            int index = nameText.toLowerCase().indexOf(this.searchKeyword);
            SpannableString spannableString = new SpannableString(nameText);
            // Flag 34 is SPAN_EXCLUSIVE_INCLUSIVE.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#47abff")), index, this.searchKeyword.length() + index, 34);
            textView.setText(spannableString);
        }
    }

    @Override
    public void onBackPressed() {
        // Ends through AndroidUtil.end instead of the default back handling.
        AndroidUtil.end(this);
    }

    @Override
    protected void onPause() {
        // Hides the keyboard before the activity leaves the foreground.
        ScreenUtils.hideKeyboard(this.searchInput, this);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so onCreate can restore the id when the activity is recreated.
        outState.putInt("key_music_id", this.musicId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The keyword is assigned inside the test; an empty keyword shows the full list, and any
        // other keeps contacts whose lowercased name contains it.
        if (s == null || "".equals(this.searchKeyword = s.toString().trim().toLowerCase())) {
            this.filteredContacts.clear();
            this.filteredContacts.addAll(this.contacts);
        } else {
            this.filteredContacts.clear();
            for (ContactEntity entity : (List<ContactEntity>) this.contacts) {
                if (entity.getName() != null) {
                    if (entity.getName().toLowerCase().contains(this.searchKeyword)) {
                        this.filteredContacts.add(entity);
                    }
                }
            }
            if (this.filteredContacts.size() == 0) {
                // The empty view shows the no-results text only after a search that finds nothing.
                this.emptyView.setText(R.string.search_null);
            }
        }
        // Sorted on every change, so the shown order never depends on the load order.
        AudioSorter.sortByName(this.filteredContacts);
        this.adapter.setContacts(this.filteredContacts);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
