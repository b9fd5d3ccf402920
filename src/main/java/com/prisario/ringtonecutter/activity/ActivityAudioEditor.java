/*
 * Lets the user mark a start and end point on an audio waveform, play that range, and move it by
 * dragging markers, tapping the step buttons or typing times. loadFromIntent finds an AudioEntity,
 * builds an AudioPlayer and starts a background load task, but only after the storage permissions
 * are granted. The waveform, marker and time-field callbacks all change startIndex and endIndex,
 * which are waveform pixels at the current zoom. They then convert those pixels to milliseconds
 * for the player and the text fields, and call updateWaveView. That method runs one step of the
 * scroll animation and places the markers. Scroll state, selection bounds and the playback flags
 * are shared fields that every callback reads and writes.
 */
package com.prisario.ringtonecutter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.common.base.DimenUtil;
import app.ringtone.dialog.FadeDialog;
import app.ringtone.dialog.ProgressDialog;
import app.ringtone.dialog.SaveEditDialog;
import app.listener.StateListener;
import app.media.store.MediaManager;
import app.audio.AdManager;
import app.audio.AudioPlayer;
import app.audio.PlayerCallback;
import app.audio.PrefsHelper;
import app.audio.SoftKeyboardWatcher;
import app.audio.StatusBarHelper;
import audio.ringtonemaker.ringtone.cutter.R;
import com.prisario.adv.AdvManager;
import com.prisario.adv.BannerAdsContainer;
import com.prisario.adv.request.AdRequestManager;
import com.prisario.audio.AudioFadeProcessor;
import com.prisario.audio.executor.ExecutorPool;
import com.prisario.ringtonecutter.activity.base.BaseActivity;
import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.mode.soundclip.AudioFormatReader;
import com.prisario.ringtonecutter.mode.soundclip.AudioWaveView;
import com.prisario.ringtonecutter.mode.soundclip.FastForwardListener;
import com.prisario.ringtonecutter.mode.soundclip.FastForwardTouchListener;
import com.prisario.ringtonecutter.mode.soundclip.SoundClipManager;
import com.prisario.ringtonecutter.mode.soundclip.TimeChangeListener;
import com.prisario.ringtonecutter.mode.soundclip.TimeEditText;
import com.prisario.ringtonecutter.mode.soundclip.WaveControlListener;
import com.prisario.ringtonecutter.view.MarkerListener;
import com.prisario.ringtonecutter.view.MarkerView;
import com.support.library.AndroidUtil;
import com.support.library.DrawableUtils;
import com.support.library.Logger;
import com.support.library.ScreenUtils;
import com.lb.library.dialog.AlertParams;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.PermissionRequest2;
import com.lb.library.permission.PermissionUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ActivityAudioEditor extends BaseActivity implements PlayerCallback, View.OnClickListener,
        FastForwardListener, MarkerListener,
        WaveControlListener, StateListener, TimeChangeListener {
    static final String TAG = "qiu_" + ActivityAudioEditor.class.getSimpleName();

    /**
     * Checked in onCreate and in both permission callbacks; loading starts only once
     * PermissionUtil.hasPermissions reports these held.
     */
    private static final String[] PERMISSIONS = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    };

    private LinearLayout pasteModeLayout;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;
    LinearLayout trimModeLayout;
    private LinearLayout middleModeLayout;
    private ImageView fadeButton;
    private ImageView startButton;
    private ImageView seekBackwardButton;
    private ImageView seekForwardButton;
    ImageView playButton;
    private ImageView endButton;
    private ImageView menuButton;
    private ImageView startPlusButton;
    private ImageView startMinusButton;
    private ImageView endPlusButton;
    private ImageView endMinusButton;
    TimeEditText startTimeEdit;
    TimeEditText endTimeEdit;
    TextView lengthText;

    /**
     * 底部上下移动
     */
    int endMarkerPadding;
    /**
     * Both paddings are 20 dp (set in onCreate). startMarkerPadding is the start marker's y from
     * the top of the layout, and endMarkerPadding is the end marker's gap above the waveform's
     * bottom edge.
     */
    private int startMarkerPadding;
    /**
     * Horizontal corrections in updateWaveView: startOffset is subtracted from the start marker's
     * x and endOffset is added to the end marker's x.
     */
    int startOffset;
    int endOffset;

    AudioEntity audioEntity;
    AudioWaveView waveView;
    AudioPlayer audioPlayer;
    MarkerView startMarker;
    MarkerView endMarker;

    /**
     * Selection bounds in waveform pixels at the current zoom, not time; every player call and
     * text field converts them through waveView.pixelsToMillis.
     */
    int startIndex;
    int endIndex;
    /**
     * Largest pixel position of the track, re-read from waveView.getMaxPos after each zoom change;
     * clampToTrack and the scroll limits use it.
     */
    int trackLength;

    /**
     * Set to -1 by resetScrollState.
     */
    int pendingStartIndex;
    int pendingEndIndex;

    /**
     * Passed to FadeDialog as its current selection and to AudioPlayer.setFadeDurations whenever a
     * new player is built.
     */
    int fadeInIndex = 0;
    int fadeOutIndex = 0;

    AudioFadeProcessor fadeProcessor;
    private FadeDialog fadeDialog;
    ProgressBar loadingBar;
    SaveEditDialog saveDialog;

    /**
     * Pixel of the waveform's left edge that is shown now; updateWaveView eases it toward
     * scrollTarget, or moves it by the fling speed in scrollVelocity.
     */
    int scrollPosition;
    float density;

    /**
     * Where the view is heading (clamped by setScrollOffset), and the fling speed that decays by
     * 80 per updateWaveView call.
     */
    int scrollTarget;
    int scrollVelocity;

    private Toolbar toolbar;

    boolean waveReady;
    boolean entityLoaded;
    boolean editorReady;
    /**
     * 0, 1 and 2 select the trim, middle and paste layouts in selectEditMode and are passed
     * unchanged to AudioPlayer.setMode.
     */
    int editMode = 0;
    boolean pendingFlag;

    /**
     * 1, 2 or 3, chosen in onDragStart by whether the touch fell before, inside or after the
     * selection (the play button sets 2); updateSelectionIndex uses it to pick the stop point.
     */
    private int anchorMode;

    /**
     * Holds milliseconds, not pixels: the time playback starts from, set in playFromPosition.
     */
    private int playStartPixel;
    /**
     * Set by the play button and cleared by a waveform touch; onPlayingChanged only recentres on
     * start when it is set.
     */
    private boolean isPlayRequested;
    /**
     * Touch-down time; onDragStart treats a touch shorter than 300 ms as a tap.
     */
    private long dragStartTime;
    /**
     * Cleared by onRightChanged once the finger has moved 300 px or more, so a long swipe never
     * counts as a tap.
     */
    private boolean isTapCandidate = true;
    /**
     * Posts the marker fade-in runnables from updateWaveView and the 100 ms runnable after a
     * marker is released.
     */
    Handler uiHandler = new Handler();

    /**
     * 是否显示播放标记
     */
    boolean startMarkerShown;
    boolean endMarkerShown;

    /**
     * Set when the audio came from intent data or EXTRA_STREAM; onFinishRequested then opens
     * MainActivity before closing.
     */
    private boolean openedExternally;

    private View.OnClickListener zoomInClickListener = new EditorApplyClickListener(this);
    private View.OnClickListener zoomOutClickListener = new EditorResetClickListener(this);

    /**
     * Measured waveform width, refreshed in onDragEnd; half of it is subtracted to centre a marker
     * on screen.
     */
    private int viewWidth;
    /**
     * Created on first load and reused for each AudioEditorLoadTask.
     */
    Executor executor;

    /**
     * 是否正在拖动
     */
    boolean isDragging;
    /**
     * True from onMarkerJump or onMarkerSnap until onMarkerEnd or onRangeChanged; while it is set,
     * a scroll-target mismatch alone does not make onDragEnd redraw.
     */
    private boolean isMarkerAdjusting;
    /**
     * Snapshot taken when a touch begins. onLeftChanged fills x and scroll for a waveform drag;
     * onMarkerDrag fills x and both bounds for a marker drag.
     */
    private float dragStartX;
    private int dragStartStartIndex;
    private int dragStartEndIndex;
    private int dragStartScroll;
    /**
     * 是否是播频中的状态
     */
    boolean isPlaybackActive;
    /**
     * Holds milliseconds: where the current playback range stops. onMarkerAdjust stops playback
     * once the player position reaches it.
     */
    private int playEndPixel;
    /**
     * Milliseconds added to the player position to get the playhead; it ends up 0 whenever
     * playFromPosition seeks the player.
     */
    private int playbackOffset;

    ProgressDialog progressDialog;

    TextView infoText;
    Runnable progressRunnable = new AudioEditorTextSync(this);

    /**
     * Copied back into the selection by restoreSelection.
     */
    int savedStartIndex;
    int savedEndIndex;

    /**
     * Puts the selection back on the first 15 seconds and highlights trim mode if another mode is
     * highlighted; the player's mode is not changed here.
     */
    static void resetToTrimMode(ActivityAudioEditor editor) {
        editor.resetSelectionToStart();
        if (!editor.trimModeLayout.isSelected()) {
            editor.selectEditMode(0);
        }
    }

    /**
     * Creates the save dialog once and reuses it. Each time it is shown, the title and path are
     * loaded into it and a new SaveCallback is attached.
     */
    static void showSaveDialog(ActivityAudioEditor editor) {
        if (editor.saveDialog == null) {
            editor.saveDialog = new SaveEditDialog(editor);
        }
        if (!editor.saveDialog.isShowing()) {
            editor.saveDialog.show(editor.audioEntity.getTitle(), editor.audioEntity.getPath());
            editor.saveDialog.setListener(new SaveCallback(editor));
            editor.saveDialog.show();
        }
    }

    /**
     * Looks up the saved file in the media store by path and opens RingtoneSaveLaterActivity with
     * it under "music", then closes the progress dialog if it is showing.
     */
    static void openSavedRingtone(ActivityAudioEditor editor, String path) {
        Intent intent = new Intent(editor, RingtoneSaveLaterActivity.class);
        intent.putExtra("music", (Parcelable) MediaManager.queryAudioByPath(editor, path));
        editor.startActivity(intent);
        Dialog dialog = editor.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            editor.progressDialog.dismiss();
        }
    }

    /**
     * Applies a typed end time and keeps it no earlier than the start. For example, start 5.00
     * with end 3.00 becomes end 5.00 and length 0.00. Afterwards the end marker is centred on
     * screen and the stop point is recomputed.
     */
    static void applyEndTimeInput(ActivityAudioEditor editor) {
        TextUtils.isEmpty(editor.endTimeEdit.getText().toString().trim());
        int startTime = PrefsHelper.parseTimeToMillis(editor.startTimeEdit.getText().toString());
        int endTime = PrefsHelper.parseTimeToMillis(editor.endTimeEdit.getText().toString());
        if (endTime <= startTime) {
            endTime = startTime;
        }
        int end = editor.endIndex = editor.waveView.millisToPixels((double) endTime);
        // The player gets the millisecond value of the rounded pixel, not the typed time, so
        // playback stops exactly where the marker is drawn.
        editor.audioPlayer.setEndPosition(editor.waveView.pixelsToMillis(end));
        editor.endTimeEdit.setText(PrefsHelper.formatSeconds(endTime));
        int length = endTime - startTime;
        if (length < 0) {
            length = 0;
        }
        editor.lengthText.setText("" + PrefsHelper.formatSeconds(length));
        editor.scrollToEndMarker();
        editor.updateSelectionIndex();
        editor.updateWaveView();
    }

    /**
     * Applies a typed start time, capping it at the end time, and sends both bounds to the player.
     * The view scrolls so the start sits at the left edge rather than the centre. If playback is
     * running, it restarts from the new start.
     */
    static void applyStartTimeInput(ActivityAudioEditor editor) {
        TextUtils.isEmpty(editor.startTimeEdit.getText().toString().trim());
        int startTime = PrefsHelper.parseTimeToMillis(editor.startTimeEdit.getText().toString());
        int endTime = PrefsHelper.parseTimeToMillis(editor.endTimeEdit.getText().toString());
        if (startTime >= endTime) {
            startTime = endTime;
        }
        editor.startIndex = editor.waveView.millisToPixels((double) startTime);
        editor.audioPlayer.setStartPosition(startTime);
        editor.audioPlayer.setEndPosition(endTime);
        editor.startTimeEdit.setText(PrefsHelper.formatSeconds(startTime));
        editor.endTimeEdit.setText(PrefsHelper.formatSeconds(endTime));
        editor.endIndex = editor.waveView.millisToPixels((double) endTime);
        int length = endTime - startTime;
        if (length < 0) {
            length = 0;
        }
        editor.lengthText.setText("" + PrefsHelper.formatSeconds(length));
        editor.setScrollOffset(editor.startIndex);
        editor.updateWaveView();
        editor.updateSelectionIndex();
        if (editor.isPlaybackActive) {
            // Passing true makes playFromPosition seek to the new start; with false, an active
            // playback would only be stopped.
            editor.playFromPosition(editor.startIndex, true);
        }
        editor.updateWaveView();
    }

    /**
     * Formats a waveform position as seconds with two decimals, e.g. "12.05".
     */
    static String formatPixelsAsSeconds(ActivityAudioEditor editor, int pixels) {
        AudioWaveView waveView = editor.waveView;
        String text;
        // Returns an empty string until the waveform has loaded, because the conversion depends on
        // its sample data.
        if (waveView != null && waveView.isReady()) {
            double seconds = editor.waveView.pixelsToSeconds(pixels);
            int whole = (int) seconds;
            // Rounds to the nearest hundredth. For 12.05 s this gives fraction 5, written as
            // "12.05". For 3.996 s the fraction rounds to 100 and carries into the whole part, so
            // the result is "4.00".
            int fraction = (int) ((seconds - whole) * 100.0 + 0.5);
            if (fraction >= 100) {
                whole++;
                fraction -= 100;
                if (fraction < 10) {
                    fraction *= 10;
                }
            }
            text = whole + (fraction < 10 ? ".0" : ".") + fraction;
        } else {
            text = "";
        }
        return text;
    }

    /**
     * Returns the view to its initial state: the drag and fling stop, the scroll goes back to 0,
     * and the selection covers the first 15 seconds with the end capped at the track length.
     */
    static void resetScrollState(ActivityAudioEditor editor) {
        editor.pendingStartIndex = -1;
        editor.pendingEndIndex = -1;
        editor.isDragging = false;
        editor.scrollPosition = 0;
        editor.scrollTarget = 0;
        editor.scrollVelocity = 0;
        editor.resetSelectionToStart();
        if (editor.endIndex > editor.trackLength) {
            editor.endIndex = editor.trackLength;
        }
        editor.updateWaveView();
    }

    /**
     * Fills the info line as "format,rateHz,bitratekbps,N seconds". The duration is divided as a
     * long before the float cast, so 12900 ms is shown as "12.0 seconds". The line stays empty
     * while no sound file is loaded.
     */
    static void updateAudioInfo(ActivityAudioEditor editor) {
        AudioFormatReader soundFile = editor.waveView.getSoundFile();
        if (soundFile != null) {
            String format = soundFile.getFormatName() + ",";
            String sampleRate = soundFile.getSampleRate() + "Hz,";
            String bitrate = soundFile.getBitrate() + "kbps,";
            String duration = (float) (editor.audioEntity.getDuration() / 1000L) + " seconds";
            editor.infoText.setText(format + sampleRate + bitrate + duration);
        } else {
            editor.infoText.setText("");
        }
    }

    /**
     * Static entry point to the private loadFromIntent for code that only holds the editor.
     */
    static void loadIntent(ActivityAudioEditor editor, Intent intent) {
        editor.loadFromIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Frees the clip manager's contents before leaving. If the app was not entered through the
        // normal flow, the external-launch flag is cleared. Closing goes through
        // onFinishRequested, which may reopen MainActivity.
        if (SoundClipManager.getInstance().isActive()) {
            SoundClipManager.getInstance().release();
        }
        if (!PrefsHelper.isEnterApp()) {
            AdvManager.getInstance();
            AdRequestManager.setExternalLaunch(false);
        }
        onFinishRequested();
    }

    @Override
    public void onClick(View view) {
        // Each button registered with this listener is matched by its view id.
        int id = view.getId();
        if (id == R.id.audio_editor_fade) {
            // The dialog is built once. It receives the current fade indexes so it opens on them,
            // and EditorRangeListener receives the choice.
            if (this.fadeDialog == null) {
                this.fadeDialog = new FadeDialog(this);
            }
            if (!this.fadeDialog.isShowing()) {
                this.fadeDialog.setFadeSelection(this.fadeInIndex, this.fadeOutIndex, new EditorRangeListener(this));
                this.fadeDialog.show();
            }

        } else if (id == R.id.audio_editor_menu) {
            // Playback is paused before the picker opens. Its result comes back through
            // onActivityResult under request code 12306 and reloads the editor with the chosen
            // audio.
            if (this.audioPlayer.isPlaying()) {
                this.audioPlayer.pause();
            }
            startActivityForResult(new Intent(this, RingtoneSelectActivity.class), 12306);

        } else if (id == R.id.audio_editor_play) {

            if (!audioPlayer.isPlaying()) {
                DimenUtil.init(this);
            }

            // Acts as a toggle. When paused, playback resumes from the player's current position
            // converted to pixels, or from startIndex when the position is 0. anchorMode 2 makes
            // the stop point the selection end.
            if (this.audioPlayer.isPlaying()) {
                this.audioPlayer.pause();
            } else {
                this.isPlayRequested = true;
                this.anchorMode = 2;
                playFromPosition(audioPlayer.getPosition() > 0 ? waveView.millisToPixels((double) audioPlayer.getPosition()) : this.startIndex, false);
            }
        } else if (id == R.id.audio_editor_start_plus) {
            if (this.startIndex + 1 > this.endIndex) {
            }
            // Moves the start time by +10 ms (0.01 s in the field) through adjustTimeField, which
            // enforces the limits.
            adjustTimeField(true, true);

        } else if (id == R.id.audio_editor_start_minus) {
            if (this.startIndex - 1 < 0) {
            }
            adjustTimeField(true, false);

        } else if (id == R.id.audio_editor_start) {
            // Moves the start to the playhead while keeping the selection length, and caps the end
            // at the track end. With start 100, end 300, playhead 250 and max 400, the end would
            // be 450, so it becomes 400 and the length shrinks from 200 to 150 px.
            if (this.audioPlayer.isPlaying()) {
                int offset = this.audioPlayer.getPosition();
                // A negative player position is ignored and no change is made.
                if (offset < 0) {
                    return;
                }
                int diff = this.endIndex - this.startIndex;
                if (this.waveView.millisToPixels((double) offset) + diff > this.waveView.getMaxPos()) {
                    this.endIndex = this.waveView.getMaxPos();

                } else {
                    this.endIndex = this.waveView.millisToPixels((double) offset) + diff;

                }

                this.startIndex = this.waveView.millisToPixels((double) offset);
                this.audioPlayer.setStartPosition(offset);
                this.audioPlayer.setEndPosition(this.waveView.pixelsToMillis(this.endIndex));
                this.startTimeEdit.setText(PrefsHelper.formatSeconds(offset));
                this.endTimeEdit.setText(PrefsHelper.formatSeconds(this.waveView.pixelsToMillis(this.endIndex)));
                this.endTimeEdit.setMinTime(this.waveView.pixelsToMillis(this.endIndex));
                this.lengthText.setText(PrefsHelper.formatSeconds(this.waveView.pixelsToMillis(this.endIndex - this.startIndex > 0 ? this.endIndex - this.startIndex : 0)));

                updateSelectionIndex();
                updateWaveView();

            } else {
                ScreenUtils.showToast(this, 0, this.getResources().getString(R.string.audio_editor_no_playing));
            }
        } else if (id == R.id.audio_editor_end_minus) {
            if (this.endIndex - 1 < this.startIndex) {
            }
            adjustTimeField(false, false);

        } else if (id == R.id.audio_editor_end_plus) {
            if (this.endIndex + 1 >= this.waveView.getMaxPos()) {
                this.waveView.getMaxPos();
            }
            adjustTimeField(false, true);

        } else if (id == R.id.audio_editor_end) {

            // Moves the end to the playhead, but only if the playhead is later than the start;
            // otherwise a toast explains the error.
            if (this.audioPlayer.isPlaying()) {
                int offset = this.audioPlayer.getPosition();
                if (offset < 0) {
                    return;
                }
                if (offset > this.waveView.pixelsToMillis(this.startIndex)) {
                    this.endIndex = this.waveView.millisToPixels((double) offset);

                    this.audioPlayer.setEndPosition(offset);
                    this.endTimeEdit.setText(PrefsHelper.formatSeconds(offset));
                    this.startTimeEdit.setMaxTime(this.waveView.pixelsToMillis(this.waveView.getMaxPos()));
                    this.lengthText.setText(PrefsHelper.formatSeconds(this.waveView.pixelsToMillis(this.endIndex - this.startIndex > 0 ? this.endIndex - this.startIndex : 0)));


                    updateSelectionIndex();
                    updateWaveView();

                } else {
                    ScreenUtils.showToast(this, 0, this.getResources().getString(R.string.audio_editor_end_error));
                }
            } else {
                ScreenUtils.showToast(this, 0, this.getResources().getString(R.string.audio_editor_no_playing));
            }
        } else if (id == R.id.audio_editor_mode_trim) {
            // Selecting the mode that is already highlighted does nothing; otherwise the player
            // mode and the highlight change together.
            if (!this.trimModeLayout.isSelected()) {
                this.audioPlayer.setMode(0);
                selectEditMode(0);
            }

        } else if (id == R.id.audio_editor_mode_middle) {
            if (!this.middleModeLayout.isSelected()) {
                this.audioPlayer.setMode(1);
                selectEditMode(1);
            }

        } else if (id == R.id.audio_editor_mode_paste) {
            // An empty clipboard only shows a toast; paste mode is still selected.
            if (SoundClipManager.getInstance().isEmpty()) {
                ScreenUtils.showToast(this, 1, this.getResources().getString(R.string.clipboard_null));
            }
            if (!this.pasteModeLayout.isSelected()) {
                this.audioPlayer.setMode(2);
                selectEditMode(2);
            }
        }
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_audio_editor);
        this.isPlaybackActive = false;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen density converts the fixed 20 dp marker paddings into pixels.
        this.density = metrics.density;
        this.startMarkerPadding = (int) (this.density * 20.0f);
        this.endMarkerPadding = (int) (this.density * 20.0f);
        DimenUtil.init(this);


        this.fadeProcessor = new AudioFadeProcessor();
        // The tips screen opens only on the first visit, because the flag is marked done before it
        // starts.
        if (PrefsHelper.isFirstFromEditAudio()) {
            PrefsHelper.markFirstFromEditDone();
            AndroidUtil.start(this, TipsActivity.class);
        }
        StatusBarHelper.getInstance().applyStatusBar(this);

        this.toolbar = findViewById(R.id.toolbar);
        this.toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        this.toolbar.setTitle(R.string.batch_edit);
        this.toolbar.setNavigationOnClickListener(new EditorBackClickListener(this));
        this.toolbar.getMenu().clear();
        this.toolbar.inflateMenu(R.menu.menu_activity_audio_editor);
        this.toolbar.setOnMenuItemClickListener(new EditorMenuListener(this));

        this.waveView = findViewById(R.id.waveform);
        // The activity receives the waveform's touch, zoom and progress callbacks through these
        // listeners.
        this.waveView.setWaveControlListener((WaveControlListener) this);
        this.waveView.setStateListener((StateListener) this);

        this.zoomInButton = this.findViewById(R.id.audio_editor_zoom_in);
        this.zoomOutButton = this.findViewById(R.id.audio_editor_zoom_out);
        this.infoText = this.findViewById(R.id.audio_editor_info);
        this.loadingBar = this.findViewById(R.id.loading);

        this.zoomInButton.setOnClickListener(this.zoomInClickListener);
        this.zoomOutButton.setOnClickListener(this.zoomOutClickListener);
        androidx.core.widget.ImageViewCompat.setImageTintList(zoomInButton, this.getResources().getColorStateList(R.drawable.selector_image_disable));
        androidx.core.widget.ImageViewCompat.setImageTintList(zoomOutButton, this.getResources().getColorStateList(R.drawable.selector_image_disable));

        this.trimModeLayout = this.findViewById(R.id.audio_editor_mode_trim);
        this.middleModeLayout = this.findViewById(R.id.audio_editor_mode_middle);
        this.pasteModeLayout = this.findViewById(R.id.audio_editor_mode_paste);

        this.trimModeLayout.setOnClickListener(this);
        this.middleModeLayout.setOnClickListener(this);
        this.pasteModeLayout.setOnClickListener(this);
        // Highlights the starting mode (trim, since editMode starts at 0) before the other
        // controls are looked up.
        selectEditMode(this.editMode);

        this.fadeButton = this.findViewById(R.id.audio_editor_fade);
        this.startButton = this.findViewById(R.id.audio_editor_start);
        this.seekBackwardButton = this.findViewById(R.id.audio_editor_seek_backward);
        this.playButton = this.findViewById(R.id.audio_editor_play);
        this.seekForwardButton = this.findViewById(R.id.audio_editor_seek_forward);
        this.endButton = this.findViewById(R.id.audio_editor_end);
        this.menuButton = this.findViewById(R.id.audio_editor_menu);

        this.fadeButton.setOnClickListener(this);
        this.startButton.setOnClickListener(this);
        // The seek buttons use a touch listener that reports to onFastForward instead of a click
        // handler.
        this.seekBackwardButton.setOnTouchListener(new FastForwardTouchListener(this));
        this.playButton.setOnClickListener(this);
        this.seekForwardButton.setOnTouchListener(new FastForwardTouchListener(this));
        this.endButton.setOnClickListener(this);
        this.menuButton.setOnClickListener(this);


        // The selector switches between the play and pause icons; onPlayingChanged sets the
        // selected state.
        this.playButton.setImageDrawable(DrawableUtils.createResourceSelector(this, new int[]
                {R.drawable.ic_play_circle_24dp, R.drawable.ic_pause_circle_24dp}));

        this.startPlusButton = this.findViewById(R.id.audio_editor_start_plus);
        this.startTimeEdit = this.findViewById(R.id.audio_editor_start_time);
        this.startMinusButton = this.findViewById(R.id.audio_editor_start_minus);
        this.lengthText = this.findViewById(R.id.audio_editor_length);
        this.endPlusButton = this.findViewById(R.id.audio_editor_end_plus);
        this.endTimeEdit = this.findViewById(R.id.audio_editor_end_time);
        this.endMinusButton = this.findViewById(R.id.audio_editor_end_minus);

        this.startMarker = this.findViewById(R.id.startmarker);
        this.endMarker = this.findViewById(R.id.endmarker);
        this.startPlusButton.setOnClickListener(this);
        this.startMinusButton.setOnClickListener(this);
        this.endPlusButton.setOnClickListener(this);
        this.endMinusButton.setOnClickListener(this);
        this.startTimeEdit.setTimeListener(this);
        this.endTimeEdit.setTimeListener(this);

        View view = findViewById(R.id.root_layout);
        new SoftKeyboardWatcher(view).addListener(new EditorPlaybackListener(this));
        // Controls stay disabled and the markers hidden until the audio has loaded.
        setControlsEnabled(false);

        // The interstitial is shown only for launches from inside the app, and only on a fresh
        // create (no saved bundle). VIEW and MUSIC_PLAYER launches mark the external launch and
        // the entered-app flag instead.
        if (!"android.intent.action.VIEW".equals(this.getIntent().getAction()) && !"android.intent.action.MUSIC_PLAYER".equals(this.getIntent().getAction())) {
            if (bundle == null) {
                AdManager.showInterstitial(this, false);
            }
        } else {
            AdvManager.getInstance();
            AdRequestManager.setExternalLaunch(true);
            PrefsHelper.setEnterApp(true);
        }
        startTimeEdit.setOnFocusChangeListener(new AudioEditorStartFocusListener(this));
        endTimeEdit.setOnFocusChangeListener(new AudioEditorEndFocusListener(this));

        // Without storage permissions, loading waits for the permission callbacks under request
        // code 12306; otherwise it starts at once.
        if (!PermissionUtil.hasPermissions(this, PERMISSIONS)) {
            PermissionRequest2 request = new PermissionRequest2(this, 12306, PERMISSIONS);
            request.setAlertParams(AlertParams.createDefault(this));
            PermissionUtil.requestPermissions(request.build());
        } else {
            this.loadFromIntent(this.getIntent());
        }

        // Both markers start fully opaque and focusable, and their shown flags match, so
        // updateWaveView can hide them by alpha once they scroll off.
        startMarker.setListener(this);
        startMarker.setAlpha(255);
        startMarker.setFocusable(true);
        startMarker.setFocusableInTouchMode(true);
        startMarkerShown = true;

        endMarker.setListener(this);
        endMarker.setAlpha(255);
        endMarker.setFocusable(true);
        endMarker.setFocusableInTouchMode(true);
        endMarker.requestFocus();
        endMarkerShown = true;

        ViewTreeObserver viewTreeObserver = this.endMarker.getViewTreeObserver();

        // Waits for layout, when the marker and waveform sizes are known.
        viewTreeObserver.addOnGlobalLayoutListener(new AudioEditorLayoutListener(this));

        BannerAdsContainer bannerAdsContainer = findViewById(R.id.main_adv_banner_layout);
        bannerAdsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new AudioEditorPositionListener(this, bannerAdsContainer));
    }

    @Override
    public void onFastForward(View view) {
        if (view == this.seekBackwardButton) {
            if (this.audioPlayer.isPlaying()) {
                this.audioPlayer.seekBackward();
                return;
            }
        } else {
            if (view != this.seekForwardButton) {
                return;
            }
            if (this.audioPlayer.isPlaying()) {
                this.audioPlayer.seekForward();
                return;
            }
        }
        ScreenUtils.showToast(this, 0, this.getResources().getString(R.string.audio_editor_no_playing));
    }

    /**
     * Starts the selection at 0 and ends it at 15 seconds or at the track end, whichever is
     * earlier: a 40 s track ends at 15 s, a 9 s track ends at 9 s. The player may still be null
     * here, so only the fields and indexes are sure to change.
     */
    final void resetSelectionToStart() {
        this.startIndex = 0;
        this.endIndex = this.waveView.secondsToPixels(Math.min(this.waveView.pixelsToSeconds(this.waveView.getMaxPos()), 15.0d));
        if (this.audioPlayer != null) {
            this.audioPlayer.setStartPosition(0);
            this.audioPlayer.setEndPosition(this.waveView.pixelsToMillis(this.endIndex));
        }
        this.startTimeEdit.setMaxTime(this.waveView.pixelsToMillis(this.waveView.getMaxPos()));
        this.startTimeEdit.setText("00.00");
        this.endTimeEdit.setMaxTime(this.waveView.pixelsToMillis(this.waveView.getMaxPos()));
        this.endTimeEdit.setText(PrefsHelper.formatSeconds(this.waveView.pixelsToMillis(this.endIndex)));
        this.lengthText.setText(PrefsHelper.formatSeconds(this.waveView.pixelsToMillis(this.endIndex - this.startIndex)));
        this.endMarker.requestFocus();
    }

    /**
     * Centres the end marker. With viewWidth 1000 and endIndex 1200 the target is 700;
     * setScrollOffset clamps it and updateWaveView moves toward it over later calls.
     */
    final void scrollToEndMarker() {
        this.setScrollOffset(this.endIndex - this.viewWidth / 2);
        this.updateWaveView();
    }

    final void scrollToStartMarker() {
        this.setScrollOffset(this.startIndex - this.viewWidth / 2);
        this.updateWaveView();
    }

    /**
     * Tries three sources in turn: an AudioEntity under "key_load_music", a file path under
     * "audio_file_edit", and then the intent's data URI or EXTRA_STREAM. A null intent does
     * nothing. When no source resolves, a toast is shown and the activity closes.
     */
    private void loadFromIntent(Intent intent) {
        if (intent != null) {
            String filePath;
            Uri data;
            this.audioEntity = intent.getParcelableExtra("key_load_music");
            filePath = intent.getStringExtra("audio_file_edit");
            if (this.audioEntity == null && filePath != null && filePath.length() > 0) {

                audioEntity = MediaManager.queryAudioByPath(this, filePath);
            } else if (this.audioEntity == null && (filePath == null || filePath.length() <= 0)) {

                // Only this branch marks the audio as opened from outside, which changes how
                // onFinishRequested leaves.
                this.openedExternally = true;
                data = intent.getData();
                if (data == null) {
                    data = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (data == null) {
                        ScreenUtils.showToast(this, 0, this.getResources().getString(R.string.share_fail));
                        onFinishRequested();
                        return;
                    }
                }
                filePath = MediaManager.getPathFromUri(this, data);
                if (filePath == null) {
                    ScreenUtils.showToast(this, 0, this.getResources().getString(R.string.audio_editor_error));
                    onFinishRequested();
                    return;
                }
                File audioFile = new File(filePath);
                filePath = audioFile.getPath();
                if (filePath != null) {
                    this.audioEntity = MediaManager.queryAudioByPath(this, filePath);
                }

                // For outside opens, AudioEditorCheckRunnable runs on the shared executor pool.
                ExecutorPool.getExecutor().execute(new AudioEditorCheckRunnable(this));
            }

            boolean loaded = false;
            if (this.audioEntity != null) {
                this.entityLoaded = true;
                this.toolbar.setTitle(this.audioEntity.getTitle());
                if (this.audioPlayer != null) {
                    // When the editor is reloaded, for example after the picker returns, the
                    // previous player is released before a new one is built.
                    this.audioPlayer.release();
                }
                this.audioPlayer = new AudioPlayer(this.audioEntity.getPath());
                // The new player takes the current mode and fade settings so the editor's state
                // carries over.
                this.audioPlayer.setMode(editMode);
                this.audioPlayer.setFadeDurations(this.fadeInIndex, this.fadeOutIndex);
                this.audioPlayer.setListener(this);
                if (this.audioPlayer.isPrepared()) {

                    loaded = true;
                    // If the media store reports no duration, the player's duration is used. If
                    // that is also 0, loading is treated as failed.
                    if (this.audioEntity.getDuration() == 0L) {
                        long duration = audioPlayer.getDuration();
                        this.audioEntity.setDuration(duration);
                    }
                    if (this.audioEntity.getDuration() == 0L) {
                        loaded = false;
                    } else {

                        if (executor == null) {
                            executor = Executors.newCachedThreadPool();
                        }
                        // The waveform is decoded off the main thread by AudioEditorLoadTask.
                        new AudioEditorLoadTask(this, null).executeOnExecutor(executor, this.audioEntity.getPath());
                    }
                }
            }
            // Reached when there is no entity, the player is not prepared, or the duration is 0;
            // the markers are hidden and the editor closes.
            if (!loaded) {
                this.startMarker.setVisibility(View.INVISIBLE);
                this.endMarker.setVisibility(View.INVISIBLE);
                ScreenUtils.showToast(this, 0, this.getResources().getString(R.string.audio_editor_error));
                this.onFinishRequested();
            }

        }
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        if (isPlaying) {
            if (playEndPixel == waveView.pixelsToMillis(endIndex) && isPlayRequested) {
                setScrollOffset(startIndex - viewWidth / 2);
                updateWaveView();
            }
        }
        if (!isPlaying) {
            isPlaybackActive = false;
            int start = waveView.pixelsToMillis(waveView.getStartIndex());
            int end = waveView.pixelsToMillis(waveView.getEndIndex());
            audioPlayer.setStartPosition(start);
            audioPlayer.setEndPosition(end);
            setScrollOffset(startIndex - viewWidth / 2);
            updateWaveView();
        }
        waveView.setPlaying(isPlaybackActive);
        playButton.setSelected(isPlaying);
        updateWaveView();
    }

    /**
     * Pauses the player, hides the playhead (position -1) and clears the playing flags. Only the
     * zoom buttons are refreshed, not the text. It uses the same monitor as updateWaveView and
     * playFromPosition's block.
     */
    final synchronized void stopPlayback() {
        if (audioPlayer != null && audioPlayer.isPlaying()) audioPlayer.pause();
        waveView.setPlaybackPosition(-1);
        isPlaybackActive = false;
        waveView.setPlaying(false);
        updateTimeLabels(false);
    }

    /**
     * Sets the stop point in milliseconds from anchorMode: 1 uses the start, 2 the end and 3 the
     * track end. Any other value, such as 0 before the first touch, leaves it unchanged.
     */
    final void updateSelectionIndex() {
        int start;
        switch (anchorMode) {
            case 1:
                start = waveView.pixelsToMillis(startIndex);
                playEndPixel = start;
                return;
            case 2:
                start = waveView.pixelsToMillis(endIndex);
                playEndPixel = start;
                return;
            case 3:
                start = waveView.pixelsToMillis(trackLength);
                playEndPixel = start;
                return;
            default:
        }
    }

    /**
     * One frame of the view: it places the playhead, moves the scroll one step, pushes the
     * selection to the waveform and places both markers. It runs on every state change and on each
     * playback progress tick.
     */
    final synchronized void updateWaveView() {
        if (isPlaybackActive) {
            // The player position plus playbackOffset is the playhead time, converted to pixels at
            // the current zoom.
            int pos = audioPlayer.getPosition() + playbackOffset;

            int playIndex = waveView.millisToPixels((double) pos);
            waveView.setPlaybackPosition(playIndex);
        }
        if (!isDragging) {
            if (scrollVelocity != 0) {
                // During a fling, each call moves scrollVelocity/30 px and decays the speed by 80.
                // For speed 500 the view moves 16 px and the speed becomes 420, then 14 px and
                // 340. Once the speed is within ±80 it moves a last few pixels and becomes 0.
                int change = scrollVelocity / 30;
                if (scrollVelocity > 80) {
                    scrollVelocity -= 80;
                } else if (scrollVelocity < -80) {
                    scrollVelocity += 80;
                } else {
                    scrollVelocity = 0;
                }

                scrollPosition += change;
                // The scroll may not go so far that the view's centre passes the track end, nor
                // below 0; hitting either limit ends the fling.
                if (scrollPosition + (viewWidth / 2) > trackLength) {
                    scrollPosition = trackLength - (viewWidth / 2);
                    scrollVelocity = 0;
                }

                if (scrollPosition < 0) {
                    scrollPosition = 0;
                    scrollVelocity = 0;
                }
                scrollTarget = scrollPosition;
            } else {
                // Without a fling, the view moves a tenth of the remaining distance, and at least
                // 1 px. A gap of 250 moves 25, a gap of 7 moves 1 and a gap of -35 moves -3.
                int delta = scrollTarget - scrollPosition;
                int scrollIncrement;
                if (delta > 10) {
                    scrollIncrement = delta / 10;
                } else if (delta > 0) {
                    scrollIncrement = 1;
                } else if (delta < -10) {
                    scrollIncrement = delta / 10;
                } else if (delta < 0) {
                    scrollIncrement = -1;
                } else {
                    scrollIncrement = 0;
                }
                scrollPosition += scrollIncrement;
            }
        }


        this.waveView.setSelection(this.startIndex, this.endIndex, this.scrollPosition);
        this.waveView.invalidate();

        // The marker's x in view coordinates. Once it is fully past the left edge, it is pinned at
        // 0 and made invisible by alpha; a posted runnable shows it again when it returns.
        int startMarkerDx = this.startIndex - this.scrollPosition - this.startOffset;
        if (this.startMarker.getWidth() + startMarkerDx < 0) {
            startMarkerDx = 0;
            if (this.startMarkerShown) {
                this.startMarker.setAlpha(0);
                this.startMarkerShown = false;
            }
        } else if (!this.startMarkerShown) {
            this.uiHandler.postDelayed(new AudioEditorFadeInRunnable(this), 0);
        }


        // Subtracting the marker's width lines its right edge up with endIndex.
        int endMarkerDx = this.endIndex - this.scrollPosition - this.endMarker.getWidth() + this.endOffset;
        if (this.endMarker.getWidth() + endMarkerDx < 0) {
            endMarkerDx = 0;
            if (this.endMarkerShown) {
                this.endMarker.setAlpha(0);
                this.endMarkerShown = false;
            }
        } else if (!this.endMarkerShown) {
            this.uiHandler.postDelayed(new AudioEditorAlphaTask(this), 0);
        }


        // The start marker sits startMarkerPadding below the top. The end marker sits its own
        // height plus endMarkerPadding above the waveform's bottom.
        this.startMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, startMarkerDx, this.startMarkerPadding));
        this.endMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, endMarkerDx, this.waveView.getMeasuredHeight() - this.endMarker.getHeight() - this.endMarkerPadding));
    }

    /**
     * Plays from a waveform pixel. When playback is active and showProgress is false, it only
     * stops. The stop point depends on where offset falls: before the selection it is the start,
     * after it the track end, and inside it the selection end. With start 100 and end 300, a tap
     * at 50 plays up to 100.
     */
    private void playFromPosition(int offset, boolean showProgress) {

        synchronized (this) {
            if (this.isPlaybackActive && !showProgress) {
                this.stopPlayback();
                return;
            }
            if (this.audioPlayer == null) {
                return;
            }
            try {

                this.playStartPixel = this.waveView.pixelsToMillis(offset);
                if (offset < this.startIndex) {
                    this.playEndPixel = this.waveView.pixelsToMillis(this.startIndex);
                } else if (offset > this.endIndex) {
                    this.playEndPixel = this.waveView.pixelsToMillis(this.trackLength);
                } else {
                    this.playEndPixel = this.waveView.pixelsToMillis(this.endIndex);
                }
                this.playbackOffset = 0;
                // The times are turned into seconds and then frames. If the sound file returns a
                // valid frame offset for both, playbackOffset first takes the start time.
                double startX = (double) this.playStartPixel * 0.001;
                int startFrame = this.waveView.secondsToFrames(startX);
                int endFrame = this.waveView.secondsToFrames((double) this.playEndPixel * 0.001);
                int startFrame1 = this.waveView.getSoundFile().getFrameOffset(startFrame);
                int endFrame1 = this.waveView.getSoundFile().getFrameOffset(endFrame);
                if (startFrame1 >= 0 && endFrame1 >= 0) {
                    this.playbackOffset = this.playStartPixel;
                } else {
                    this.playbackOffset = 0;
                }

                // Seeking makes the player position absolute, so the offset goes back to 0. A
                // player that is already playing is seeked only when showProgress is true.
                if (!this.audioPlayer.isPlaying() || showProgress) {
                    this.audioPlayer.seekToPosition(this.playStartPixel, true);
                    this.playbackOffset = 0;
                }
                this.isPlaybackActive = true;
                this.waveView.setPlaying(true);
                this.updateWaveView();

            } catch (Exception exception) {
                // playback is simply not started
            }

        }

    }

    /**
     * Opens the editor with the audio under "key_load_music", the first source loadFromIntent
     * checks.
     */
    public static void startEditor(Context context, AudioEntity audio) {
        Intent intent = new Intent(context, ActivityAudioEditor.class);
        intent.putExtra("key_load_music", (Parcelable) audio);
        context.startActivity(intent);
    }

    /**
     * When updateText is true, the end and length fields are rewritten from the pixel bounds. In
     * every case the zoom buttons are enabled according to the waveform's zoom limits.
     */
    final void updateTimeLabels(boolean updateText) {
        if (updateText) {
            this.endTimeEdit.setText(PrefsHelper.formatSeconds(this.waveView.pixelsToMillis(this.endIndex)));
            this.lengthText.setText(PrefsHelper.formatSeconds(this.waveView.pixelsToMillis(this.endIndex - this.startIndex)));
        }
        this.zoomOutButton.setEnabled(this.waveView.canZoomOut());
        this.zoomInButton.setEnabled(this.waveView.canZoomIn());
    }


    /**
     * Shows or hides both markers and enables or disables every editing button and the waveform
     * together. Enabling also gives the end marker focus.
     */
    final void setControlsEnabled(boolean enabled) {
        this.startMarker.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        this.endMarker.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        if (this.startMarker.getVisibility() == View.INVISIBLE) {
            this.startMarker.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        }
        this.endMarker.getVisibility();
        this.seekBackwardButton.setEnabled(enabled);
        this.seekForwardButton.setEnabled(enabled);
        this.startButton.setEnabled(enabled);
        this.endButton.setEnabled(enabled);
        this.waveView.setEnabled(enabled);
        this.playButton.setEnabled(enabled);
        this.startPlusButton.setEnabled(enabled);
        this.startMinusButton.setEnabled(enabled);
        this.endPlusButton.setEnabled(enabled);
        this.endMinusButton.setEnabled(enabled);
        this.fadeButton.setEnabled(enabled);
        this.zoomInButton.setEnabled(enabled);
        this.zoomOutButton.setEnabled(enabled);
        if (enabled) {
            this.endMarker.requestFocus();
        }
    }

    /**
     * Stores the mode and highlights one of the three layouts. Modes 0 and 1 fall through to clear
     * paste; mode 2 returns after highlighting paste. Other values are stored but change no
     * highlight.
     */
    final void selectEditMode(int mode) {
        if (mode != this.editMode) {
            this.editMode = mode;
        }
        switch (mode) {
            case 0:
                this.trimModeLayout.setSelected(true);
                this.middleModeLayout.setSelected(false);
                break;
            case 1:
                this.trimModeLayout.setSelected(false);
                this.middleModeLayout.setSelected(true);
                break;
            case 2:
                this.trimModeLayout.setSelected(false);
                this.middleModeLayout.setSelected(false);
                this.pasteModeLayout.setSelected(true);
                return;
            default:
                return;
        }
        this.pasteModeLayout.setSelected(false);
    }

    /**
     * Sets only the target; updateWaveView moves there gradually. It is ignored during a drag so
     * the finger keeps control. With trackLength 2000 and viewWidth 1000 the highest target is
     * 1500. A track shorter than half the view makes the upper limit negative, so the lower clamp
     * sets it to 0.
     */
    final void setScrollOffset(int position) {
        if (isDragging) {
            return;
        }
        scrollTarget = position;

        if (scrollTarget + (viewWidth / 2) > trackLength) {
            scrollTarget = trackLength - (viewWidth / 2);
        }
        if (scrollTarget < 0) {
            scrollTarget = 0;
        }
    }

    /**
     * Limits a pixel position to the range 0 to trackLength inclusive.
     */
    private int clampToTrack(int value) {
        if (value < 0) {
            return 0;
        }
        if (value > this.trackLength) {
            return this.trackLength;
        }
        return value;
    }

    public boolean hasWaveform() {
        return this.waveView != null && this.waveView.getSoundFile() != null;
    }

    /**
     * Reinstates the saved bounds in the player, the fields and the view. Afterwards only
     * savedEndIndex is reset to 0; savedStartIndex keeps its value.
     */
    public void restoreSelection() {
        this.startIndex = this.savedStartIndex;
        this.endIndex = this.savedEndIndex;
        if (this.audioPlayer != null) {
            this.audioPlayer.setStartPosition(this.waveView.pixelsToMillis(this.startIndex));
            this.audioPlayer.setEndPosition(this.waveView.pixelsToMillis(this.endIndex));
        }

        this.startTimeEdit.setMaxTime(this.waveView.pixelsToMillis(this.waveView.getMaxPos()));
        this.startTimeEdit.setText(PrefsHelper.formatSeconds(this.waveView.pixelsToMillis(this.startIndex)));
        this.endTimeEdit.setMaxTime(this.waveView.pixelsToMillis(this.waveView.getMaxPos()));
        this.endTimeEdit.setText(PrefsHelper.formatSeconds(this.waveView.pixelsToMillis(this.endIndex)));
        this.lengthText.setText(PrefsHelper.formatSeconds(this.waveView.pixelsToMillis(this.endIndex - this.startIndex)));
        this.updateWaveView();
        this.savedEndIndex = 0;
    }


    @Override
    public void onLeftChanged(float x) {
        this.isTapCandidate = true;
        this.isDragging = true;
        this.dragStartX = x;
        this.dragStartScroll = this.scrollPosition;
        this.scrollVelocity = 0;
        this.dragStartTime = System.currentTimeMillis();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List list) {
        if (PermissionUtil.hasPermissions(this, PERMISSIONS)) {
            this.loadFromIntent(this.getIntent());
            return;
        }
        AlertParams alertParams = AlertParams.createDefault(this);
        alertParams.message = getResources().getString(R.string.permissions_storage_msg);
        PermissionRequest request = new PermissionRequest(this);
        request.setAlertParams(alertParams);
        request.setRequestCode(12306);
        request.build().show();
    }

    @Override
    public void onTimeChanged(TimeEditText timeEdit, int time) {
        int endTime;
        int startTime = PrefsHelper.parseTimeToMillis(this.startTimeEdit.getText().toString());
        endTime = PrefsHelper.parseTimeToMillis(this.endTimeEdit.getText().toString());

        if (this.startTimeEdit == timeEdit) {
            if (startTime >= endTime) {
                startTime = endTime;
            }
        } else if (this.endTimeEdit == timeEdit && endTime <= startTime) {
            endTime = startTime;
        }

        this.startIndex = this.waveView.millisToPixels((double) startTime);
        this.audioPlayer.setStartPosition(startTime);
        this.audioPlayer.setEndPosition(endTime);
        this.startTimeEdit.setText(PrefsHelper.formatSeconds(startTime));
        this.endTimeEdit.setText(PrefsHelper.formatSeconds(endTime));


        this.endIndex = this.waveView.millisToPixels((double) endTime);

        int length = endTime - startTime;
        if (length < 0) {
            length = 0;
        }

        this.lengthText.setText("" + PrefsHelper.formatSeconds(length));
        this.updateSelectionIndex();
        this.updateWaveView();
    }

    @Override
    public void onMarkerStart(MarkerView markerView) {
    }

    @Override
    public void onMarkerEnd(MarkerView markerView) {
        this.isMarkerAdjusting = false;
        if (markerView == this.startMarker) {
            this.setScrollOffset(this.startIndex - this.viewWidth / 2);
        } else {
            this.setScrollOffset(this.endIndex - this.viewWidth / 2);
        }
        this.uiHandler.postDelayed(new AudioEditorDelayedRunnable(this), 100L);
    }

    @Override
    public void onMarkerDrag(MarkerView markerView, float x) {
        this.isDragging = true;
        this.dragStartX = x;
        this.dragStartStartIndex = this.startIndex;
        this.dragStartEndIndex = this.endIndex;
    }

    @Override
    public void onMarkerJump(MarkerView markerView, int offset) {
        this.isMarkerAdjusting = true;
        if (markerView == this.startMarker) {
            int oldStart = this.startIndex;
            this.startIndex = oldStart + offset;
            if (this.startIndex > this.trackLength) {
                this.startIndex = this.trackLength;
            }

            this.endIndex = this.startIndex - oldStart + this.endIndex;
            if (this.endIndex > this.trackLength) {
                this.endIndex = this.trackLength;
            }
            this.scrollToStartMarker();
        }
        if (markerView == this.endMarker) {
            this.endIndex += offset;
            if (this.endIndex > this.trackLength) {
                this.endIndex = this.trackLength;
            }
            this.scrollToEndMarker();
        }
        this.updateWaveView();
    }

    /**
     * Steps a field by ±10 ms in its text and then rebuilds the matching pixel index from the
     * text. The other field is first rewritten in normalised form. A start step is kept only if it
     * stays at or below the end; an end step is kept only if it stays between the start and the
     * track end. A result below 0 becomes 0.
     */
    public void adjustTimeField(boolean start, boolean isAdd) {
        DecimalFormat format = new DecimalFormat("00.00");
        int operate = isAdd ? 10 : -10;
        try {

            if (start) {
                endTimeEdit.setText(PrefsHelper.formatSeconds(PrefsHelper.parseTimeToMillis(endTimeEdit.getText().toString())));
                // From start 4.99 and end 5.00, plus gives 5.00 and is kept; a second plus would
                // give 5.01, so the field stays at 5.00.
                if ((PrefsHelper.parseTimeToMillis(startTimeEdit.getText().toString()) + operate < 0)) {
                    this.startTimeEdit.setText(PrefsHelper.formatSeconds(0));
                } else if (PrefsHelper.parseTimeToMillis(startTimeEdit.getText().toString()) + operate <= PrefsHelper.parseTimeToMillis(endTimeEdit.getText().toString())) {
                    this.startTimeEdit.setText(PrefsHelper.formatSeconds(PrefsHelper.parseTimeToMillis(startTimeEdit.getText().toString()) + operate));
                }

                startIndex = waveView.millisToPixels((double) PrefsHelper.parseTimeToMillis(startTimeEdit.getText().toString()));
                if (audioPlayer != null) {
                    audioPlayer.setStartPosition(PrefsHelper.parseTimeToMillis(startTimeEdit.getText().toString()));

                }
                // The pixel start is capped at the end, because rounding ms to pixels can leave it
                // one past the end pixel.
                if (startIndex >= endIndex) {
                    startIndex = endIndex;
                }

            } else {
                startTimeEdit.setText(PrefsHelper.formatSeconds(PrefsHelper.parseTimeToMillis(startTimeEdit.getText().toString())));
                if ((PrefsHelper.parseTimeToMillis(endTimeEdit.getText().toString()) + operate < 0)) {
                    this.endTimeEdit.setText(PrefsHelper.formatSeconds(0));
                } else if ((PrefsHelper.parseTimeToMillis(endTimeEdit.getText().toString()) + operate >= PrefsHelper.parseTimeToMillis(startTimeEdit.getText().toString()))
                        && (PrefsHelper.parseTimeToMillis(endTimeEdit.getText().toString()) + operate <= waveView.pixelsToMillis(waveView.getMaxPos()))) {
                    this.endTimeEdit.setText(PrefsHelper.formatSeconds(PrefsHelper.parseTimeToMillis(endTimeEdit.getText().toString()) + operate));
                }
                endIndex = waveView.millisToPixels((double) PrefsHelper.parseTimeToMillis(endTimeEdit.getText().toString()));

                if (endIndex <= startIndex) {

                    endIndex = startIndex;
                }
                if (endIndex >= waveView.getMaxPos()) {
                    endIndex = waveView.getMaxPos();
                }
            }

            int length = PrefsHelper.parseTimeToMillis(this.endTimeEdit.getText().toString())
                    - PrefsHelper.parseTimeToMillis(this.startTimeEdit.getText().toString());

            // A negative length can only come from the fields after a clamp to 0. The index that
            // just moved is snapped onto the other bound, and the length is shown as 0.
            if (length < 0) {
                if (start && isAdd) {
                    startIndex = endIndex;
                } else if (!start && !isAdd) {
                    endIndex = startIndex;
                }


                length = 0;
            }

            this.lengthText.setText("" + PrefsHelper.formatSeconds(length));
            this.updateSelectionIndex();
            this.updateWaveView();


        } catch (NumberFormatException exception) {
            Logger.logError("exception", exception.getMessage() + "--");
        }
    }

    @Override
    public void onRightChanged(float x) {
        this.scrollPosition = this.clampToTrack((int) (this.dragStartX - x + (float) this.dragStartScroll));
        this.isTapCandidate = Math.abs(this.dragStartX - x) < 300.0f;
        this.updateWaveView();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
        if (!PermissionUtil.hasPermissions(this, PERMISSIONS)) {
            this.onPermissionsGranted(requestCode, perms);
        }
    }

    @Override
    public void onMarkerAdjust(MarkerView markerView, float x) {
        float deltaX = x - this.dragStartX;
        if (markerView == this.startMarker) {
            this.startIndex = this.clampToTrack((int) (this.dragStartStartIndex + deltaX));
            this.endIndex = this.clampToTrack((int) (this.dragStartEndIndex + deltaX));
        } else {
            this.endIndex = this.clampToTrack((int) (this.dragStartEndIndex + deltaX));
            if (this.endIndex < this.startIndex) {
                this.endIndex = this.startIndex;
            }
        }
        this.updateSelectionIndex();
        this.startTimeEdit.setText("" + PrefsHelper.formatSeconds(this.waveView.pixelsToMillis(this.startIndex)));
        this.lengthText.setText("" + PrefsHelper.formatSeconds(this.waveView.pixelsToMillis(this.endIndex - this.startIndex)));
        this.endTimeEdit.setText("" + PrefsHelper.formatSeconds(this.waveView.pixelsToMillis(this.endIndex)));
        // Playback stops if the player is already past the stop point just recomputed from the
        // moved bounds.
        if (this.audioPlayer.getPosition() >= this.playEndPixel) {
            this.stopPlayback();
        }
        this.updateWaveView();
    }

    @Override
    public void onMarkerSnap(MarkerView markerView, int offset) {
        this.isMarkerAdjusting = true;
        if (markerView == this.startMarker) {
            int oldStart = this.startIndex;
            this.startIndex = this.clampToTrack(oldStart - offset);
            this.endIndex = this.clampToTrack(this.endIndex - (oldStart - this.startIndex));
            this.scrollToStartMarker();
        }
        if (markerView == this.endMarker) {
            if (this.endIndex == this.startIndex) {
                this.startIndex = this.clampToTrack(this.startIndex - offset);
                this.endIndex = this.startIndex;
            } else {
                this.endIndex = this.clampToTrack(this.endIndex - offset);
            }
            this.scrollToEndMarker();
        }
        this.updateWaveView();
    }

    @Override
    public void onPositionChanged(float x) {
        this.isDragging = false;
        this.scrollTarget = this.scrollPosition;
        this.scrollVelocity = (int) (-x);
        this.updateWaveView();
    }

    @Override
    public void onMarkerFocus(MarkerView markerView) {
        this.isDragging = false;
        this.startTimeEdit.setMaxTime(this.waveView.pixelsToMillis(this.waveView.getMaxPos()));
        this.endTimeEdit.setMaxTime(this.waveView.pixelsToMillis(this.waveView.getMaxPos()));
        if (markerView == this.startMarker) {
            this.scrollToStartMarker();
            this.audioPlayer.setStartPosition(this.waveView.pixelsToMillis(this.startIndex));
        } else {
            this.scrollToEndMarker();
        }
        this.audioPlayer.setEndPosition(this.waveView.pixelsToMillis(this.endIndex));
    }

    @Override
    public void onDragStart() {
        this.isPlayRequested = false;
        this.isDragging = false;
        this.scrollTarget = this.scrollPosition;
        int playPositionOffset = (int) (this.dragStartX + this.scrollTarget);
        if (playPositionOffset <= this.startIndex) {
            this.anchorMode = 1;
        } else if (playPositionOffset > this.startIndex && playPositionOffset < this.endIndex) {
            this.anchorMode = 2;
        } else {
            this.anchorMode = 3;
        }
        long duration = System.currentTimeMillis() - this.dragStartTime;
        this.updateSelectionIndex();
        if (duration < 300L && this.isTapCandidate) {
            this.playFromPosition(playPositionOffset, true);
        }
    }

    @Override
    public void onDragEnd() {
        this.viewWidth = this.waveView.getMeasuredWidth();
        if (this.scrollTarget != this.scrollPosition && !this.isMarkerAdjusting || this.isPlaybackActive || this.scrollVelocity != 0) {
            this.updateWaveView();
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        this.updateWaveView();
    }

    @Override
    public void onRangeChanged() {
        this.isMarkerAdjusting = false;
        this.updateWaveView();
    }

    @Override
    public void onRangeReset() {

    }

    @Override
    public void onReset() {
        this.waveView.zoom(true);
        this.startIndex = this.waveView.getStartIndex();
        this.endIndex = this.waveView.getEndIndex();
        this.trackLength = this.waveView.getMaxPos();
        this.scrollPosition = this.waveView.getOffset();
        this.scrollTarget = this.scrollPosition;
        this.updateTimeLabels(true);
        this.updateWaveView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12306 && resultCode == Activity.RESULT_OK || requestCode == 12306) {
            this.loadFromIntent(data);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player so the audio resources are freed with the activity.
        if (this.audioPlayer != null) {
            this.audioPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.audioPlayer != null) {
            this.audioPlayer.pause();
        }
    }


    @Override
    public void onHidden() {
        this.waveView.resetZoom();
        this.startIndex = this.waveView.getStartIndex();
        this.endIndex = this.waveView.getEndIndex();
        this.trackLength = this.waveView.getMaxPos();
        this.scrollPosition = this.waveView.getOffset();
        this.scrollTarget = this.scrollPosition;
        this.updateTimeLabels(true);
        this.updateWaveView();
    }

    @Override
    public void onRestored() {
        this.waveView.zoom(false);
        this.startIndex = this.waveView.getStartIndex();
        this.endIndex = this.waveView.getEndIndex();
        this.trackLength = this.waveView.getMaxPos();
        this.scrollPosition = this.waveView.getOffset();
        this.scrollTarget = this.scrollPosition;
        this.updateTimeLabels(true);
        this.updateWaveView();
    }

    @Override
    public void onFinishRequested() {
        if (this.openedExternally) {
            AndroidUtil.start(this, MainActivity.class);
        }
        AndroidUtil.end(this);
    }

    @Override
    public void onError() {
        ScreenUtils.showToast(this, 0, this.getResources().getString(R.string.audio_editor_error));
        if (SoundClipManager.getInstance().isActive()) {
            SoundClipManager manager = SoundClipManager.getInstance();
            manager.release();
        }
        this.onFinishRequested();
    }
}
