/*
 * Shows a contacts list inside ContactFragment, with a top bar that flips between a title page and
 * a search page. Taps on back, close and search go through onClick: search flips to the edit field
 * and close flips back and clears it. Each text change is passed to the fragment's filterContacts,
 * so the list follows what is typed. The fragment is created and committed in onCreate before any
 * text can be typed, and the null check in onTextChanged covers the window before that.
 */
package com.prisario.ringtonecutter.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentTransaction;

import audio.ringtonemaker.ringtone.cutter.R;

import app.audio.AdManager;
import app.audio.PrefsHelper;
import app.audio.StatusBarHelper;

import com.prisario.ringtonecutter.activity.base.BaseActivity;
import com.prisario.ringtonecutter.activity.folder.ContactFragment;
import com.support.library.AndroidUtil;
import com.support.library.ScreenUtils;

public class ContactsActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private ImageView closeView;
    private ImageView backView;
    private ViewFlipper topFlipper;
    private EditText searchEdit;
    private TextView titleView;
    /**
     * Created once in onCreate and kept so that text changes can reach it directly, without a
     * lookup through the fragment manager.
     */
    private ContactFragment contactFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_contact_layout);
        // An "add_ad" extra set to true turns ads on in PrefsHelper; if the extra is missing or
        // false, the stored setting is left as it is.
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("add_ad", false)) {
                PrefsHelper.setAdEnabled(true);
            }
        }
        StatusBarHelper.getInstance().applyStatusBarWithColor(this, 0);
        backView = findViewById(R.id.contact_back);
        closeView = findViewById(R.id.contact_close);
        backView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        topFlipper = findViewById(R.id.top_viewflipper);
        // This local view shadows the titleView field, so the field is assigned through this on
        // the next lines and holds the inner main_title TextView, not the inflated page.
        View titleView = getLayoutInflater().inflate(R.layout.audio_top_flipper_item1, null);
        titleView.findViewById(R.id.main_search).setOnClickListener(this);
        titleView.findViewById(R.id.icon_down).setVisibility(View.GONE);
        this.titleView = titleView.findViewById(R.id.main_title);
        this.titleView.setText(R.string.main_tab_contacts);
        // Pages are added in order, so the title is child 0 and the search page is child 1;
        // showNext and showPrevious in onClick rely on this order.
        topFlipper.addView(titleView);
        View searchView = getLayoutInflater().inflate(R.layout.audio_top_flipper_item2, null);
        searchEdit = searchView.findViewById(R.id.search_src_text);
        searchEdit.addTextChangedListener(this);
        topFlipper.addView(searchView);

        contactFragment = new ContactFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.contact_container, contactFragment);
        ft.commit();
        // The interstitial is requested only on a fresh start, not when the activity is rebuilt
        // from saved state, such as after a rotation.
        if (savedInstanceState == null)
            AdManager.showInterstitial(this, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back ends the activity through AndroidUtil.end instead of finish().
            case R.id.contact_back: {
                AndroidUtil.end(this);
                break;
            }
            case R.id.contact_close: {
                topFlipper.showPrevious();
                backView.setVisibility(View.VISIBLE);
                closeView.setVisibility(View.GONE);
                // setText fires the TextWatcher, so an empty field is not reset; that avoids one
                // more filter pass over the contacts.
                if (searchEdit.getText().length() > 0) {
                    searchEdit.setText("");
                }
                ScreenUtils.hideKeyboard(searchEdit, this);
                break;
            }
            // Search swaps the back icon for the close icon so that close can undo the flip. It
            // also makes the edit field focusable and focused.
            case R.id.main_search: {
                topFlipper.showNext();
                backView.setVisibility(View.GONE);
                closeView.setVisibility(View.VISIBLE);
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                ScreenUtils.hideKeyboardDelayed(searchEdit, this);
                break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s holds the whole current text, not just the changed part, so the fragment filters on
        // the full query each time; clearing the field sends "".
        if (contactFragment != null)
            contactFragment.filterContacts(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
