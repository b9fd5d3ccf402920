/*
 * Runs a picker where the user builds an ordered selection of audio entries and hands it on,
 * either as the first two entries to a mixer screen (mixType 1) or as the whole list to a merger
 * screen (any other mixType). A title bar switches between a folder list, a library list and one
 * folder's contents; currentFragment remembers the last list shown, so the search box and
 * selection marks are sent to it. List fragments report ticks and unticks through the listener
 * callbacks, which change selectedEntities, refresh the counter and enable Next only when at least
 * two entries are selected. When the merger returns, the selection is cut down to the entries it
 * sends back.
 */
package com.prisario.ringtonecutter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import audio.ringtonemaker.ringtone.cutter.R;

import app.listener.AudioActionListener;
import app.listener.ListCallback;
import app.listener.PlaybackListener;
import app.listener.RefreshListener;
import app.media.store.AudioGroupManager;
import app.media.store.PlaybackManager;
import app.audio.AdManager;
import app.audio.PrefsHelper;
import app.audio.StatusBarHelper;

import com.prisario.ringtonecutter.activity.base.BaseActivity;
import com.prisario.ringtonecutter.activity.folder.FolderAudioFragment;
import com.prisario.ringtonecutter.activity.folder.FolderInfoFragment;
import com.prisario.ringtonecutter.activity.folder.MediaLibraryFragment;
import com.prisario.ringtonecutter.entity.AudioEntity;
import com.support.library.AndroidUtil;
import com.support.library.ScreenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AudioMixActivity extends BaseActivity implements View.OnClickListener, PlaybackListener, AudioActionListener, TextWatcher, ListCallback, RefreshListener {
    private FolderAudioFragment folderFragment;
    /**
     * The list fragment that was current after the previous onError call; onError compares against
     * it to decide whether playback must pause.
     */
    private Fragment lastFragment;
    MediaLibraryFragment audioFragment;
    /**
     * Only ever a list fragment (library or folder contents), never the folder list; search
     * filtering and selection marking go to it.
     */
    Fragment currentFragment;
    private FolderInfoFragment albumFragment;
    private EditText searchEditText;
    private ImageView sortButton;
    private ViewFlipper viewFlipper;
    private ImageView backButton;
    private ImageView closeButton;
    TextView selectNumText;
    TextView nextButton;
    private RelativeLayout bottomLayout;
    LinearLayout titleLayout;
    private LinearLayout container;
    TextView titleText;
    String currentTitle;
    /**
     * True while the folder list is on screen; showFragment sets it, and the title click reads it
     * to choose the next view.
     */
    boolean showingFolder = false;
    /**
     * Selection in the order it was built; the mixer path reads entries 0 and 1, and ids, not
     * object identity, are used to match entries.
     */
    List selectedEntities = new ArrayList();
    /**
     * The list sent to the merger and replaced by the list the merger sends back.
     */
    private List mergeEntities = new ArrayList();
    /**
     * Message 1 is sent 500 ms after the search bar opens and is removed in onDestroy.
     */
    Handler handler = new AudioMixHandler(this);
    /**
     * Read from the "class_type" extra with 1 as default; 1 routes Next to the mixer, anything
     * else to the merger.
     */
    private int mixType;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a merger result (1001) that has data updates the selection; a mixer result (1002)
        // just re-marks the current list, and anything else, including 1001 without data, changes
        // nothing.
        if (requestCode != 1001 || data == null) {
            if (requestCode == 1002) {
                if (this.currentFragment == this.albumFragment) {
                    this.albumFragment.markChecked(this.selectedEntities);
                } else if (this.currentFragment == this.audioFragment) {
                    this.audioFragment.markChecked((List) this.selectedEntities);
                }
            }
            return;
        }
        this.mergeEntities = (List) data.getSerializableExtra("audio_merger");
        // The counter shows the size of the returned list, which the loop below makes the
        // selection match.
        this.selectNumText.setText(this.mergeEntities.size() + "  " + getString(R.string.select_file));
        // Walks backwards so removing an entry never shifts one not yet checked. Example: selected
        // ids [5,7,9], returned ids [5,9]: index 2 keeps 9, index 1 drops 7, index 0 keeps 5,
        // leaving [5,9].
        int index = this.selectedEntities.size() - 1;
        while (index >= 0) {
            boolean exist = false;
            for (AudioEntity entity : (List<AudioEntity>) this.mergeEntities) {
                if (((AudioEntity) this.selectedEntities.get(index)).getId() == entity.getId()) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                this.selectedEntities.remove(index);
            }
            index--;
        }
        PrefsHelper.setAddEntityCount(this.selectedEntities.size());
        boolean z;
        // Next needs at least two entries; the mixer path reads entries 0 and 1 without a size
        // check and relies on this.
        if (this.selectedEntities.size() >= 2) {
            z = true;
        } else {
            z = false;
        }
        this.nextButton.setEnabled(z);
        TextView textView = this.nextButton;
        int color;
        if (this.selectedEntities.size() >= 2) {
            // -1 is the ARGB int 0xFFFFFFFF, opaque white, used for the enabled state.
            color = -1;
        } else {
            color = getResources().getColor(R.color.gray_tran5);
        }
        textView.setTextColor(color);
        if (this.currentFragment == this.albumFragment) {
            this.albumFragment.markSelected(this.mergeEntities);
        } else if (this.currentFragment == this.audioFragment) {
            this.audioFragment.markChecked(this.mergeEntities);
        }
    }

    @Override
    public void onItemUnchecked(AudioEntity entity) {
        // Removes at most one entry, the last one whose id matches; an id that is not selected
        // leaves the list as it is.
        if (this.selectedEntities.size() > 0) {
            for (int i = this.selectedEntities.size() - 1; i >= 0; i--) {
                if (((AudioEntity) this.selectedEntities.get(i)).getId() == entity.getId()) {
                    this.selectedEntities.remove(i);
                    break;
                }
            }
        }
        this.selectNumText.setText(this.selectedEntities.size() + "  " + getString(R.string.select_file));
        this.nextButton.setEnabled(this.selectedEntities.size() >= 2);
        TextView textView = this.nextButton;
        int color;
        if (this.selectedEntities.size() >= 2) {
            color = -1;
        } else {
            color = getResources().getColor(R.color.gray_tran5);
        }
        textView.setTextColor(color);
        PrefsHelper.setAddEntityCount(this.selectedEntities.size());
    }

    @Override
    public void onItemChecked(AudioEntity entity) {
        // The add is posted to the handler rather than done here, so AudioMixAddTask runs on a
        // later turn of the main loop.
        this.handler.post(new AudioMixAddTask(this, entity));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        boolean z;
        int i;
        Intent intent;
        int requestCode;
        String text;
        switch (id) {
            // Playback stops and the list is told its data changed before the screen ends, the
            // same steps as onBackPressed.
            case R.id.audiomix_back:
                PlaybackManager.getInstance().stop();
                if (this.audioFragment != null) {
                    this.audioFragment.notifyDataChanged();
                }
                AndroidUtil.end(this);
                break;
            // Flips back to the title page; clearing the text fires onTextChanged with an empty
            // string, which removes any filter on the current list.
            case R.id.audiomix_close:
                this.viewFlipper.showPrevious();
                this.backButton.setVisibility(View.VISIBLE);
                this.closeButton.setVisibility(View.GONE);
                if (this.searchEditText.getText().length() > 0) {
                    this.searchEditText.setText("");
                }
                ScreenUtils.hideKeyboard(this.searchEditText, this);
                break;
            case R.id.main_search:
                // The flipper holds the title page at index 0 and the search page at index 1, as
                // onCreate adds them, so showNext opens search.
                this.viewFlipper.showNext();
                this.backButton.setVisibility(View.GONE);
                this.closeButton.setVisibility(View.VISIBLE);
                this.searchEditText.setFocusable(true);
                this.searchEditText.setFocusableInTouchMode(true);
                this.searchEditText.requestFocus();
                ScreenUtils.hideKeyboardDelayed(this.searchEditText, this);
                this.handler.sendEmptyMessageDelayed(1, 500);
                break;
            case R.id.main_title_layout:
                // With no audio groups there is no folder list to switch to, so the click does
                // nothing.
                if (AudioGroupManager.getInstance().getGroups().size() == 0) {
                    return;
                }
                if (this.showingFolder) {
                    if (this.currentFragment == this.audioFragment) {
                        this.audioFragment.resetGiftPosition();
                    }
                    showFragment(this.currentFragment);
                    this.bottomLayout.setVisibility(View.VISIBLE);
                    this.titleText.setText(this.currentTitle);
                } else {
                    this.titleText.setText(R.string.main_tab_folder);
                    showFragment(this.folderFragment);
                    this.bottomLayout.setVisibility(View.GONE);
                }
                // showFragment has already updated showingFolder, so this checks the new state:
                // sort shows (0, VISIBLE) only for the library list and hides (8, GONE) otherwise.
                if (this.currentFragment == this.audioFragment && !this.showingFolder) {
                    z = true;
                } else {
                    z = false;
                }
                if (z) {
                    i = 0;
                } else {
                    i = 8;
                }
                this.sortButton.setVisibility(i);
                break;
            case R.id.next_btn:
                PlaybackManager.getInstance().pause();
                if (this.mixType == 1) {
                    // z is true only when both of the first two entries are flagged; it decides
                    // whether the two titles in the tip are joined with " , ".
                    if (((AudioEntity) this.selectedEntities.get(0)).isSelected() && ((AudioEntity) this.selectedEntities.get(1)).isSelected()) {
                        z = true;
                    } else {
                        z = false;
                    }
                    // Either flagged entry blocks mixing. Example: entry 0 flagged with title "A",
                    // entry 1 not: the toast reads the tip text, a space, then "A", with no
                    // separator and no second title.
                    if (((AudioEntity) this.selectedEntities.get(0)).isSelected() || ((AudioEntity) this.selectedEntities.get(1)).isSelected()) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(getString(R.string.error_mix_text_tip)).append(" ");
                        if (((AudioEntity) this.selectedEntities.get(0)).isSelected()) {
                            text = ((AudioEntity) this.selectedEntities.get(0)).getTitle();
                        } else {
                            text = "";
                        }
                        StringBuilder append = stringBuilder.append(text);
                        if (z) {
                            text = " , ";
                        } else {
                            text = "";
                        }
                        append = append.append(text);
                        if (((AudioEntity) this.selectedEntities.get(1)).isSelected()) {
                            text = ((AudioEntity) this.selectedEntities.get(1)).getTitle();
                        } else {
                            text = "";
                        }
                        ScreenUtils.showToast(this, 1, append.append(text).toString());
                        return;
                    }
                    intent = new Intent(this, MixerViewActivity.class);
                    intent.putExtra("mixeraudioentity1", (Parcelable) this.selectedEntities.get(0));
                    intent.putExtra("mixeraudioentity2", (Parcelable) this.selectedEntities.get(1));
                    requestCode = 1002;
                } else {
                    // The merger receives a copy of the whole selection; its result comes back
                    // under 1001 and is pruned in onActivityResult.
                    this.mergeEntities.clear();
                    this.mergeEntities.addAll(this.selectedEntities);
                    intent = new Intent(this, AudioMergerActivity.class);
                    intent.putExtra("audio_merger", (Serializable) this.mergeEntities);
                    requestCode = 1001;
                }
                startActivityForResult(intent, requestCode);
                break;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audiomix_main_layout);
        // The ad flag is only ever switched on here, never off.
        if (getIntent() != null && getIntent().getBooleanExtra("add_ad", false)) {
            PrefsHelper.setAdEnabled(true);
        }
        StatusBarHelper.getInstance().applyStatusBarWithColor(this, 0);
        // Resets the stored selection count, since every new screen starts with an empty
        // selection.
        PrefsHelper.setAddEntityCount(0);
        this.mixType = getIntent().getIntExtra("class_type", 1);
        this.container = findViewById(R.id.container);
        this.viewFlipper = findViewById(R.id.top_viewflipper);
        // The title page is added before the search page, which the showNext/showPrevious calls in
        // onClick depend on.
        View view = getLayoutInflater().inflate(R.layout.main_cutter_title_1, null);
        view.findViewById(R.id.main_search).setOnClickListener(this);
        this.titleLayout = view.findViewById(R.id.titleLayout);
        this.sortButton = view.findViewById(R.id.main_sort);
        view.findViewById(R.id.main_title_layout).setOnClickListener(this);
        this.titleText = view.findViewById(R.id.main_title);
        this.titleText.setText(R.string.main_tab_library);
        this.viewFlipper.addView(view);
        view = getLayoutInflater().inflate(R.layout.audio_top_flipper_item2, null);
        this.searchEditText = view.findViewById(R.id.search_src_text);
        this.searchEditText.addTextChangedListener(this);
        this.viewFlipper.addView(view);
        // Posted with a 100 ms delay so the task runs after the title layout is first laid out.
        this.titleLayout.postDelayed(new AudioMixWidthTask(this), 100);
        this.backButton = findViewById(R.id.audiomix_back);
        this.backButton.setOnClickListener(this);
        this.closeButton = findViewById(R.id.audiomix_close);
        this.closeButton.setOnClickListener(this);
        this.selectNumText = findViewById(R.id.select_num);
        this.nextButton = findViewById(R.id.next_btn);
        this.nextButton.setOnClickListener(this);
        this.bottomLayout = findViewById(R.id.bottom_layout);
        this.folderFragment = new FolderAudioFragment();
        int maintype = this.mixType;
        MediaLibraryFragment maintypeFragment = new MediaLibraryFragment();
        Bundle maintypeBundle = new Bundle();
        maintypeBundle.putInt("maintype", maintype);
        maintypeFragment.setArguments(maintypeBundle);
        this.audioFragment = maintypeFragment;
        this.audioFragment.setCustomListener((AudioActionListener) this);
        this.audioFragment.setListCallback((ListCallback) this);
        this.audioFragment.setResetCallback((RefreshListener) this);
        // lastFragment starts as the library list, so the first onError that shows the library
        // again does not pause playback.
        this.lastFragment = this.audioFragment;
        showFragment(this.audioFragment);
        maintype = this.mixType;
        FolderInfoFragment folderInfoFragment = new FolderInfoFragment();
        maintypeBundle = new Bundle();
        maintypeBundle.putInt("maintype", maintype);
        folderInfoFragment.setArguments(maintypeBundle);
        // The folder contents fragment is built here but only shown when onError gets a position
        // above 0.
        this.albumFragment = folderInfoFragment;
        this.folderFragment.setListener(this);
        this.albumFragment.setLoadListener((PlaybackListener) this);
        this.albumFragment.setOutFolderView((AudioActionListener) this);
        this.selectNumText.setText(this.selectedEntities.size() + "  " + getString(R.string.select_file));
        this.currentTitle = getString(R.string.main_tab_library);
        // The interstitial is requested only on a fresh start, not when the activity is rebuilt
        // from saved state.
        if (savedInstanceState == null) {
            AdManager.showInterstitial(this, false);
        }
    }

    @Override
    protected void onFinishRequested() {
        finish();
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // Puts the fragment in the container and commits. currentFragment only tracks list
        // fragments, so closing the folder view can restore the previous one.
        transaction.replace(R.id.container, fragment);
        transaction.commit();
        // commit only schedules the transaction; the flags below change at once, before the
        // fragment is attached.
        this.showingFolder = fragment == this.folderFragment;
        if (!this.showingFolder) {
            this.currentFragment = fragment;
        }
    }

    @Override
    public void onError(int position, String message) {
        this.bottomLayout.setVisibility(View.VISIBLE);
        if (position == 0) {
            this.sortButton.setVisibility(View.VISIBLE);
            this.audioFragment.resetGiftPosition();
            showFragment(this.audioFragment);
            this.titleText.setText(getString(R.string.main_tab_library));
            this.audioFragment.markSelected(this.selectedEntities);
            this.currentTitle = getString(R.string.main_tab_library);
        } else {
            this.sortButton.setVisibility(View.GONE);
            this.albumFragment.loadFolder(position - 1);
            showFragment(this.albumFragment);
            this.titleText.setText(message);
            this.albumFragment.markChecked(this.selectedEntities);
            this.currentTitle = message;
        }
        // Playback pauses only when the shown list really changes, not when the same list is
        // picked again.
        if (this.currentFragment != this.lastFragment) {
            PlaybackManager.getInstance().pause();
        }
        this.lastFragment = this.currentFragment;
    }

    @Override
    public void onCancel() {
        // Clearing the text fires onTextChanged, which resets the current list's filter.
        if (this.searchEditText.getText().length() > 0) {
            this.searchEditText.setText("");
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The folder list is never stored in currentFragment, so typing while it is shown filters
        // the list last shown behind it.
        if (this.currentFragment == this.audioFragment) {
            this.audioFragment.filterAudio(s.toString());
        } else if (this.currentFragment == this.albumFragment) {
            this.albumFragment.filter(s.toString());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PlaybackManager.getInstance().stop();
        if (this.audioFragment != null) {
            this.audioFragment.notifyDataChanged();
        }
        AndroidUtil.end(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the flag once; later destroys leave it true.
        if (!PrefsHelper.isAddServer()) {
            PrefsHelper.setAddServer(true);
        }
        if (this.handler != null) {
            // Drops a pending message 1 so the delayed search step cannot run after the activity
            // is gone.
            this.handler.removeMessages(1);
        }
    }

    // Marks every loaded song that is already in the selection.
    @Override
    public void onListReady(List songs) {
        if (this.selectedEntities != null) {
            for (AudioEntity song : (List<AudioEntity>) songs) {
                if (song != null) {
                    // Each song is reset to 0 first, so a song that has left the selection loses
                    // its mark; the inner loop sets 1 on an id match.
                    song.setPicked(0);
                    for (AudioEntity entity : (List<AudioEntity>) this.selectedEntities) {
                        if (entity != null && song.getId() == entity.getId()) {
                            song.setPicked(1);
                        }
                    }
                }
            }
            // Runs after every song's mark is set, so sorting sees the final marks.
            this.audioFragment.reapplySort();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback is stopped only if something is playing, then the list refreshes so it no
        // longer shows it playing.
        if (PlaybackManager.getInstance().isPlaying()) {
            PlaybackManager.getInstance().stop();
        }
        if (this.audioFragment != null) {
            this.audioFragment.notifyDataChanged();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
