/*
 * Lists the audio entries from AudioRepository, sorted by the saved main sort order, under a title
 * bar that switches between a default title and a search field. Each text change filters entry
 * titles case-insensitively into the shared items list and hands it to the adapter. Blank text
 * restores the full sorted list. keyword keeps the current lowercase query, and highlightMatch
 * uses it to colour the match inside a title.
 */
package com.prisario.ringtonecutter.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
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

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.activity.base.BaseActivity;
import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.view.recycle.MusicRecyclerView;
import com.support.library.AndroidUtil;
import com.support.library.ScreenUtils;
import app.audio.AudioSorter;
import app.audio.PrefsHelper;
import app.media.store.AudioRepository;
import app.media.store.PlaybackManager;
import app.core.ui.DimenUtil;

import java.util.ArrayList;
import java.util.List;

public class RingtoneSelectActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    /**
     * Trimmed lowercase query. It is null whenever the search text is blank, so it only ever holds
     * a non-empty string.
     */
    String keyword;
    private SelectedAudioAdapter adapter;
    private EditText searchEdit;
    private ViewSwitcher switcher;
    /**
     * One list reused for both the sorted full view and filtered results; it is cleared and
     * refilled each time, and the adapter is handed the same list again.
     */
    private List items = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(getResources().getColor(R.color.theme_bar_color));
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        DimenUtil.setStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new RingtoneSelectCloseListener(this));
        // The custom title view is added to the toolbar with full width and vertical centring. The
        // switcher inside it holds the default title and the search field.
        View titleLayout = this.getLayoutInflater().inflate(R.layout.layout_ringtone_select_title, null);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        toolbar.addView(titleLayout, lp);
        this.switcher = titleLayout.findViewById(R.id.selected_switcher_view);
        this.switcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.top_in));
        this.switcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.top_out));
        titleLayout.findViewById(R.id.select_default_search).setOnClickListener(this);
        titleLayout.findViewById(R.id.search_close_btn).setOnClickListener(this);
        this.searchEdit = titleLayout.findViewById(R.id.search_src_text);
        this.searchEdit.addTextChangedListener(this);
        MusicRecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setEmptyView(findViewById(R.id.selected_empty));
        // Orientation 1 is LinearLayoutManager.VERTICAL; the list is not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        recyclerView.setAdapter(this.adapter = new SelectedAudioAdapter(this, getLayoutInflater()));
        reloadAudioList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_default_search:
                // Only switches when the default title is showing, so repeated taps do not cycle
                // back out of search mode.
                if (R.id.selected_default_view == this.switcher.getCurrentView().getId()) {
                    this.switcher.showNext();
                    this.searchEdit.requestFocus();
                    ScreenUtils.hideKeyboardDelayed(this.searchEdit, this);
                    return;
                }
                return;
            case R.id.search_close_btn:
                // Closing works in two steps. With text present, the first tap clears it, which
                // fires onTextChanged and reloads the list. With the field already blank, a tap
                // hides the keyboard, returns to the default title and reloads.
                if ("".equals(this.searchEdit.getText().toString().trim())) {
                    ScreenUtils.hideKeyboard(this.searchEdit, this);
                    if (R.id.selected_search_view == this.switcher.getCurrentView().getId()) {
                        this.switcher.showPrevious();
                    }
                    reloadAudioList();
                    return;
                }
                this.searchEdit.setText("");
                return;
            default:
                return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared PlaybackManager instance when this screen goes away.
        PlaybackManager.getInstance().stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScreenUtils.hideKeyboard(this.searchEdit, this);
    }

    @Override
    public void onBackPressed() {
        // Back always ends the screen through AndroidUtil.end, even while the search field is
        // open.
        AndroidUtil.end(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reset first so a blank or null text leaves keyword null, as required before reloading
        // the full list.
        keyword = null;
        if (s == null) {
            reloadAudioList();
            return;
        }
        // Trimming and lowercasing make the match ignore case and outer spaces. For example, "
        // Bell " becomes "bell" and matches "Church Bells".
        String key = s.toString().trim().toLowerCase();
        if ("".equals(key)) {
            reloadAudioList();
            return;
        }
        this.keyword = key;
        List<AudioEntity> list = AudioRepository.getInstance().getEntities();
        List<AudioEntity> temp = new ArrayList<>();
        // Entries with a null title are skipped. Results keep repository order and are not sorted,
        // unlike reloadAudioList.
        for (AudioEntity audio : list) {
            if (audio.getTitle() != null && audio.getTitle().toLowerCase().contains(key)) {
                temp.add(audio);
            }
        }
        this.items.clear();
        this.items.addAll(temp);
        this.adapter.setItems(this.items);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void reloadAudioList() {
        List tracks = AudioRepository.getInstance().getEntities();
        if (tracks != null) {
            // An empty repository leaves the current items and adapter untouched.
            if (tracks.isEmpty()) return;
            items.clear();
            // Sorting uses the mode stored by PrefsHelper.getMainSort; the adapter is null only
            // during the first call from onCreate, before it is assigned.
            items.addAll(AudioSorter.sortTracks(PrefsHelper.getMainSort(), tracks));
            if (adapter != null) {
                adapter.setItems(items);
            }
        }
    }

    /**
     * Expects keyword to hold the current non-empty query.
     */
    public void highlightMatch(String title, TextView view) {
        if (title == null) {
            return;
        }
        String lowerTitle = title.toLowerCase();
        // The match position is found in the lowercase title and then applied to the original
        // title. For "Church Bells" and keyword "bell", index 7 gives a span from 7 to 11 that
        // colours "Bell".
        int index = lowerTitle.indexOf(keyword);
        // With no match the view keeps whatever text it already has.
        if (index == -1) {
            return;
        }
        SpannableString spannable = new SpannableString(title);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#47abff")), index, index + keyword.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        view.setText(spannable);
    }
}
