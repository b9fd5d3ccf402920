/*
 * List row for one audio entity that shows one of three layouts, chosen in bind: a wait message
 * while the entity is queued for conversion, a progress bar with a percentage while
 * ConvertTaskNotifier reports it as the current task, or the finished item with cover, title,
 * type, artist, duration and an expandable player with a seek bar. Conversion progress reaches the
 * row through updateConvertProgress, and playback state through postStateUpdate and refreshState.
 * Clicks go through onClick, which hands work to the AudioListAdapter. These three update methods
 * first compare ids, so a recycled row ignores events meant for another entity.
 */
package com.prisario.ringtonecutter.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.activity.base.BaseActivity;
import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.entity.MediaInfo;
import com.support.library.DateUtil;
import com.support.library.ScreenUtils;

import app.adapter.AudioListAdapter;
import app.audio.ImageLoaderHelper;
import app.audio.PrefsHelper;
import app.listener.AudioSelectListener;
import app.media.store.ConvertTaskNotifier;
import app.media.store.PlaybackManager;
import app.ringtone.dialog.CancelMergeListener;
import app.ringtone.dialog.CancelMergerDialog;

import java.util.ArrayList;

/**
 * Acts as its own click, seek-bar and cancel-dialog listener, so every wired control and the
 * cancel confirmation end up in this instance.
 */
public  class OutFolderItemView extends LinearLayout
        implements View.OnClickListener
        , SeekBar.OnSeekBarChangeListener, CancelMergeListener {

    private ImageView coverImage;
    private TextView titleText;
    private TextView artistText;
    private SimplePlayImage playingImage;
    private TextView durationText;
    private TextView typeText;
    private ImageView moreButton;
    private CheckBox checkBox;
    private RelativeLayout itemLayout;

    /**
     * Entity shown by the row; bind, playEntity and refreshState replace it, and it is null until
     * the first bind.
     */
    AudioEntity entity;
    /**
     * Adapter that receives folder clicks, play requests and entity removals.
     */
    private AudioListAdapter menuListener;
    private AudioSelectListener listener;
    /**
     * Read only in bind, so a change shows once the row is bound again.
     */
    private boolean selectMode;
    private ImageView coverImageOverlay;
    ImageView playButton;
    private LinearLayout playLayout;
    SeekBar progressBar;
    TextView timeText;


    private LinearLayout contentLayout;
    private TextView waitText;
    private ProgressBar convertProgressBar;
    private LinearLayout seekLayout;
    private TextView progressText;
    private ImageView closeButton;
    /**
     * Cast to Activity in postStateUpdate and to BaseActivity for the cancel dialog, so rows must
     * be built with such a context.
     */
    private Context context;

    public OutFolderItemView(Context context) {
        super(context);
        new ArrayList<>();
        // The context is stored before initViews because inflation needs it.
        this.context = context;
        initViews();
    }

    public OutFolderItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        new ArrayList<>();
        this.context = context;
        initViews();
    }

    public OutFolderItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        new ArrayList<>();
        this.context = context;
    }

    public void showConvertFailed() {
        // bind sets the title and the white color again, so this mark lasts only until the next
        // bind.
        titleText.setText(context.getString(R.string.convert_fail));
        titleText.setTextColor(context.getResources().getColor(R.color.red));
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new FolderItemHandler(this);

    public void updateConvertProgress(int progress) {
        if(entity == null){
            return;
        }
        // Progress for another task is dropped, which keeps recycled rows from showing it.
        if(entity.getId() != ConvertTaskNotifier.getInstance().getCurrentId()) {
            return;
        }
        // State 2 is neither 0 nor 1, so play stays blocked and a later bind no longer shows the
        // wait layout. Progress 42 puts the bar at 42 and the text at 42%.
        entity.setTaskState(2);
        seekLayout.setVisibility(View.VISIBLE);
        waitText.setVisibility(View.GONE);
        convertProgressBar.setProgress(progress);
        progressText.setText(progress + "%");
    }

    public void bind(AudioEntity audioEntity, int playingId, int playState) {
        entity = audioEntity;
        titleText.setText(entity.getTitle());
        titleText.setTextColor(Color.WHITE);
        // A task state of 1 means waiting in the queue: only the wait text and cancel button show.
        if (entity.getTaskState() == 1) {
            contentLayout.setVisibility(View.GONE);
            waitText.setVisibility(View.VISIBLE);
            seekLayout.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
        } else if(entity.getId() == ConvertTaskNotifier.getInstance().getCurrentId()) {
            contentLayout.setVisibility(View.GONE);
            waitText.setVisibility(View.GONE);
            seekLayout.setVisibility(View.VISIBLE);
            convertProgressBar.setProgress(ConvertTaskNotifier.getInstance().getProgress());
            closeButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            waitText.setVisibility(View.GONE);
            seekLayout.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
            // Without a thumbnail, the default play background shows and the overlay is hidden.
            if (entity.getThumbnail() != null) {
                ImageLoaderHelper.loadImageWithPlaceholder(entity.getThumbnail(), coverImage, coverImageOverlay, R.drawable.play_bg);
            } else {
                coverImage.setImageResource(R.drawable.play_bg);
                coverImageOverlay.setVisibility(GONE);
            }

            // The flags are tested in the order ringtone, notification, alarm, and the first
            // positive one names the type. An entity flagged as both ringtone and alarm shows
            // ring_type_0, and one with no flag set shows ring_type_3.
            typeText.setText(entity.getIsRingtone() > 0 ? context.getString(R.string.ring_type_0) : entity.getIsNotification() > 0 ? context.getString(R.string.ring_type_1) : entity.getIsAlarm() > 0 ? context.getString(R.string.ring_type_2) : context.getString(R.string.ring_type_3));
            artistText.setText(entity.getArtist() == null ? "<unknown>" : entity.getArtist());
            durationText.setText(DateUtil.formatDuration(entity.getDuration()));
            durationText.setVisibility(View.VISIBLE);
            playingImage.setVisibility(View.GONE);
            checkBox.setChecked(entity.getChecked() == 1 ? true : false);
            // Select mode overrides the visibility set above: checkboxes show, and the more button
            // is hidden but keeps its space.
            checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            moreButton.setVisibility(selectMode ? View.INVISIBLE : View.VISIBLE);
            progressBar.setProgress(0);
            timeText.setText("00:00/" + DateUtil.formatDuration(entity.getDuration()));

            // An expanded flag of 1 marks the expanded player row; saved playback state is restored
            // for it.
            if(entity.getExpanded() == 1) {
                // A saved MediaInfo matches this row when its type equals the entity id; its size
                // is used as the seek position and a non-empty label as the time text.
                MediaInfo info = PrefsHelper.getCurrentEntity();
                if(info != null && info.type == entity.getId()) {
                    progressBar.setMax(PlaybackManager.getInstance().getDuration());
                    progressBar.setProgress((int)info.size);
                    String time = info.label;
                    if(time !=null && time.length()>0) {
                        timeText.setText(info.label);
                    }
                }

            }

            // When PlaybackManager holds this entity, the row is forced expanded and shows the
            // live position and duration; otherwise the bar and time go back to zero.
            if(PlaybackManager.getInstance().getCurrentEntity() != null && PlaybackManager.getInstance().getCurrentId() == entity.getId()){
                entity.setExpanded(1);
                progressBar.setMax(PlaybackManager.getInstance().getDuration());
                progressBar.setProgress(PlaybackManager.getInstance().getCurrentPosition());
                timeText.setText(DateUtil.formatDuration(PlaybackManager.getInstance().getCurrentPosition()) + "/" + DateUtil.formatDuration(entity.getDuration()));
            } else {
                progressBar.setProgress(0);
                timeText.setText("00:00/" + DateUtil.formatDuration(entity.getDuration()));
            }
            itemLayout.setBackgroundResource(entity.getExpanded() == 1 ? R.drawable.selector_music_item_select : R.drawable.selector_music_item_unselect);
            // A playing flag of 0 shows the play icon; any other value shows pause.
            playButton.setImageResource(entity.getPlaying() == 0 ? R.drawable.vector_ringtone_setting_play : R.drawable.vector_ringtone_setting_pause);
            playLayout.setVisibility(entity.getExpanded() == 1 ? View.VISIBLE : View.GONE);
        }

    }

    public void postStateUpdate(final int endOffset, final String text, final boolean reset) {
        // Events for any entity other than the one PlaybackManager is playing are dropped.
        if(entity.getId() != PlaybackManager.getInstance().getCurrentId()){
            return;
        }
        Activity at = (Activity)context;
        // Running through the Activity's UI thread lets callers post from any thread.
        at.runOnUiThread(new PlayStateRunnable(this, endOffset, text, reset));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_item_more:
                if (listener != null) {
                    listener.onAudioMenuClicked(entity);
                }
                if (menuListener != null) {
                    // Four getParent calls climb from the button to the ancestor passed to the
                    // adapter; the layout nesting decides which view that is.
                    menuListener.notifyFolderClicked((View)v.getParent().getParent().getParent().getParent());
                }
                break;
            case R.id.ivPLay:
                // Playback is blocked while the entity is waiting or converting (task state not 0).
                if(entity != null && entity.getTaskState() != 0){
                    break;
                }
                if(menuListener != null){
                    // The fourth ancestor is cast to OutFolderItemView, so the play button must
                    // sit exactly four levels below this row.
                    View parent = (View)playButton.getParent().getParent().getParent().getParent();
                    if (parent != null) {
                        menuListener.playEntity(entity, (OutFolderItemView) parent);
                    }
                }
                break;
            case R.id.list_item_close:
                // The dialog gets this row as its CancelMergeListener, so confirming calls
                // onConfirm.
                CancelMergerDialog.newInstance(this).show(((BaseActivity)context).getSupportFragmentManager(), null);
                break;
        }
    }

    public void setCheckedState(AudioEntity audioEntity){
        checkBox.setChecked(audioEntity.getChecked() == 1 ? true : false);
    }

    public void setListener(AudioSelectListener listener) {
        this.listener = listener;
    }

    public void setMenuListener(AudioListAdapter menuListener) {
        this.menuListener = menuListener;
    }

    public void setSelectMode(boolean selectMode){
        this.selectMode = selectMode;
    }

    public void initViews() {
        // The view is inflated with no parent and then added, so the layout root's own layout_
        // attributes from the file are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_make_audio, null);
        coverImage = view.findViewById(R.id.list_item_image);
        titleText = view.findViewById(R.id.list_item_text_name);
        artistText = view.findViewById(R.id.list_item_text_artist);
        playingImage = view.findViewById(R.id.list_item_sing_img);
        durationText = view.findViewById(R.id.list_item_time);
        moreButton =  view.findViewById(R.id.list_item_more);
        closeButton =  view.findViewById(R.id.list_item_close);
        checkBox = view.findViewById(R.id.list_item_checkbox);
        contentLayout = view.findViewById(R.id.layout);
        waitText = view.findViewById(R.id.waitText);
        convertProgressBar = view.findViewById(R.id.seekBar);
        seekLayout = view.findViewById(R.id.seekLayout);
        progressText = view.findViewById(R.id.progressText);
        // Only the more, close and play buttons call onClick; the seek bar reports to this row.
        moreButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        itemLayout = view.findViewById(R.id.music_item);
        typeText = view.findViewById(R.id.list_item_text_type);
        playButton = view.findViewById(R.id.ivPLay);
        playButton.setOnClickListener(this);
        playLayout = view.findViewById(R.id.play_layout);
        progressBar = view.findViewById(R.id.skProgress);
        timeText = view.findViewById(R.id.tvTime);
        progressBar.setOnSeekBarChangeListener(this);
        coverImageOverlay = view.findViewById(R.id.list_item_image_cover);
        this.addView(view);
    }

    @Override
    public void onConfirm() {
        // At 100 percent or more nothing is cancelled and a toast is shown. Otherwise the entity
        // leaves the adapter first, and then the notifier cancels its task.
        if(convertProgressBar.getProgress() >= 100){
            ScreenUtils.showToast(context, 1, context.getString(R.string.merger_finish_tip));
        } else {
            if(menuListener != null){
                menuListener.removeEntity(entity);
            }
            ConvertTaskNotifier.getInstance().cancelEntity(entity);
        }
    }

    public void playEntity(AudioEntity currentEntity) {
        entity = currentEntity;
        // Only starts playback; none of the row's views are changed here.
        PlaybackManager.getInstance().play(context, entity);
    }

    public void refreshState(AudioEntity entity, int playingId, int playState){
        // Updates only the background, play icon and player visibility, a lighter path than bind
        // for the same entity id.
        if(this.entity.getId() != entity.getId()) {
            return;
        }
        this.entity = entity;
        itemLayout.setBackgroundResource(entity.getExpanded() == 1 ? R.drawable.selector_music_item_select : R.drawable.selector_music_item_unselect);
        playButton.setImageResource(this.entity.getPlaying() == 0 ? R.drawable.vector_ringtone_setting_play : R.drawable.vector_ringtone_setting_pause);
        playLayout.setVisibility(this.entity.getExpanded() == 1 ? View.VISIBLE : View.GONE);
    }

    public void reset() {
        playingImage.stopAnimation();
        playButton.setImageResource(R.drawable.vector_ringtone_setting_play);
        // Clears both flags on the row's entity, and the playing flag on PlaybackManager's current
        // entity, which may be a different object.
        entity.setPlaying(0);
        entity.setExpanded(0);
        if(PlaybackManager.getInstance().getCurrentEntity() != null){
            PlaybackManager.getInstance ().getCurrentEntity ().setPlaying(0);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeking happens only when the thumb is released, because onProgressChanged does nothing;
        // the time text uses PlaybackManager's duration rather than the entity's.
        PlaybackManager.getInstance().seek(seekBar.getProgress());
        timeText.setText(DateUtil.formatDuration(seekBar.getProgress()) +
                "/" + DateUtil.formatDuration(PlaybackManager.getInstance()
                .getDuration()));
    }
}
