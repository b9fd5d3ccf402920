/*
 * Shows one saved audio entry with a player and buttons that assign it as call ringtone, alarm or
 * notification, open the contact screen, or share the file. onCreate reads the AudioEntity from
 * the "music" extra and prepares a MediaPlayer synchronously. It writes the player's measured
 * duration back to the store when it differs, and uses that duration as the seek bar's range. The
 * play button starts playback and posts progressUpdater on handler. pausePlayback, onPause and
 * onDestroy take that runnable off again, and onDestroy also releases the player. The separate
 * listener classes for toolbar, seek bar, completion and layout each receive this activity.
 */
package com.prisario.ringtonecutter.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import audio.ringtonemaker.ringtone.cutter.R;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.ringtonecutter.activity.base.BaseActivity;
import com.prisario.ringtonecutter.entity.AudioEntity;
import com.support.library.AndroidUtil;
import com.support.library.DateUtil;
import com.support.library.ScreenUtils;
import app.audio.PrefsHelper;
import app.audio.RingtoneSaver;
import app.audio.RingtoneSetter;
import app.media.store.AudioRepository;
import app.core.ui.DimenUtil;

import java.io.IOException;

public class RingtoneSaveLaterActivity extends BaseActivity implements View.OnClickListener {
    MediaPlayer mediaPlayer;
    SeekBar progressBar;
    ImageView playIcon;
    TextView timeText;
    LinearLayout functionLayout;
    LottieAnimationView hookAnimation;
    /**
     * Player length in milliseconds from getDuration; it becomes the seek bar maximum, so bar
     * progress and player position share one unit.
     */
    int duration;
    /**
     * Both are built around this activity; progressUpdater is posted on and removed from this same
     * handler, so removeCallbacks here is what stops the progress updates.
     */
    Handler handler = new ProgressHandler(this);
    Runnable progressUpdater = new ProgressUpdateRunnable(this);
    private AudioEntity audio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_save_later);
        DimenUtil.prepare(this);
        // Stays null when the extra is absent; onCreate, onClick, pausePlayback and onPause all
        // branch on this.
        audio = (AudioEntity) getIntent().getParcelableExtra("music");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // From Lollipop on, the layout is drawn behind a coloured status bar, and status_bar_space
        // below is sized to take the place the bar covers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(getResources().getColor(R.color.theme_bar_color));
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        DimenUtil.setStatusBarHeight(findViewById(R.id.status_bar_space));
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.audio_save);
        toolbar.setNavigationOnClickListener(new RingtoneSaveLaterCloseListener(this));
        // Clearing first leaves only the items of menu_activity_ringtone_setting, whatever the
        // toolbar held before.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_activity_ringtone_setting);
        toolbar.setOnMenuItemClickListener(new RingtoneSaveLaterMenuListener(this));
        progressBar = findViewById(R.id.skProgress);
        playIcon = findViewById(R.id.ivPLay);
        timeText = findViewById(R.id.tvTime);
        hookAnimation = findViewById(R.id.hookView);
        functionLayout = findViewById(R.id.function_layout);
        findViewById(R.id.ivPLay2).setOnClickListener(this);
        findViewById(R.id.ivRingTypeCall).setOnClickListener(this);
        findViewById(R.id.ivRingTypeAlarm).setOnClickListener(this);
        findViewById(R.id.ivRingTypeNotification).setOnClickListener(this);
        findViewById(R.id.ivRingTypeContact).setOnClickListener(this);
        findViewById(R.id.ivRingTypeShare).setOnClickListener(this);
        // Created before the null check so the listeners registered at the end of onCreate and
        // onDestroy always have a player object.
        this.mediaPlayer = new MediaPlayer();
        // Message 1 arrives after 500 ms; onDestroy drops it if it is still pending.
        handler.sendEmptyMessageDelayed(1, 500);
        if (audio != null) {
            String ringtoneType;
            // The type label is chosen by the first of the ringtone, notification and alarm flags
            // that is positive, falling back to ring_type_3 when all are zero or less.
            if (this.audio.getIsRingtone() > 0) {
                ringtoneType = getString(R.string.ring_type_0);
            } else if (this.audio.getIsNotification() > 0) {
                ringtoneType = getString(R.string.ring_type_1);
            } else if (this.audio.getIsAlarm() > 0) {
                ringtoneType = getString(R.string.ring_type_2);
            } else {
                ringtoneType = getString(R.string.ring_type_3);
            }
            ((TextView) findViewById(R.id.tvMusicName)).setText(this.audio.getTitle());
            ((TextView) findViewById(R.id.tvMusicInfo)).setText(DateUtil.formatDuration(this.audio.getDuration()) + " | " + ringtoneType);
            try {
                // prepare runs synchronously, and getDuration only gives a usable length after it
                // returns.
                mediaPlayer.setDataSource(audio.getPath());
                mediaPlayer.prepare();
                duration = mediaPlayer.getDuration();
                // The stored length is corrected only when it differs and the player reports a
                // positive value. For example, stored 30000 and measured 29870 stores 29870, while
                // a measured 0 or -1 leaves the stored value.
                if (this.audio.getDuration() != duration) {
                    if (duration > 0) {
                        RingtoneSaver.getInstance().updateDuration(this.audio.getId(), duration);
                    }
                }
                this.timeText.setText("00:00" + "/" + DateUtil.formatDuration(duration));
                ((TextView) findViewById(R.id.tvMusicInfo)).setText(DateUtil.formatDuration(duration) + " | " + ringtoneType);
                this.progressBar.setProgress(0);
                this.progressBar.setMax(duration);
                findViewById(R.id.ivPLay2).setEnabled(true);
            } catch (Exception ioe) {
                ioe.printStackTrace();
                mediaPlayer.release();
                this.timeText.setText("00:00/00:00");
                this.progressBar.setProgress(0);
                this.progressBar.setMax(0);
                findViewById(R.id.ivPLay2).setEnabled(false);
                String errorMessage;
                // Only an IOException removes the entry from the repository and ends the screen;
                // any other exception just shows media_exception.
                if (this.audio != null && ioe instanceof IOException) {
                    // the file can't be read: drop the stale entry and close the screen
                    AudioRepository.getInstance().deleteAudioWithoutCallback(audio);
                    AndroidUtil.end(this);
                    errorMessage = getResources().getString(R.string.unknown_error, this.audio.getTitle());
                } else {
                    errorMessage = getResources().getString(R.string.media_exception);
                }
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        } else {
            ((TextView) findViewById(R.id.tvMusicName)).setText(R.string.unknown);
            ((TextView) findViewById(R.id.tvMusicInfo)).setText("00:00|0 MB");
        }
        PrefsHelper.bindSeekBarTouch(findViewById(R.id.sb_parent_layout), progressBar);
        // These listeners are attached on every path, including when audio is null or preparation
        // failed.
        this.progressBar.setOnSeekBarChangeListener(new RingtoneSaveLaterSeekListener(this));
        this.mediaPlayer.setOnCompletionListener(new RingtoneSaveLaterCompletionListener(this));
        this.functionLayout.getViewTreeObserver().addOnGlobalLayoutListener(new RingtoneSaveLaterCenterListener(this));
    }

    @Override
    public void onClick(View v) {
        // Every button needs an audio entry; without one a toast is shown and nothing else
        // happens.
        if (audio == null) {
            Toast.makeText(this, getResources().getString(R.string.invalid_ringtone), Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.ivPLay2:// 播放/暂停
                String errorMessage = null;
                if (this.audio == null) {
                    errorMessage = getResources().getString(R.string.invalid_ringtone);
                } else {
                    try {
                        // Toggles on the player's own state. start after a pause continues from
                        // the current position, and the first progress update is posted one second
                        // later.
                        if (this.mediaPlayer.isPlaying()) {
                            pausePlayback();
                        } else {
                            DimenUtil.prepare(this);
                            mediaPlayer.start();
                            playIcon.setImageResource(R.drawable.vector_ringtone_setting_pause);
                            handler.postDelayed(progressUpdater, 1000);
                        }
                        // On success the method returns here; errorMessage is only filled when the
                        // player throws.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorMessage = getResources().getString(R.string.media_exception);
                    }
                }
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                break;
            case R.id.ivRingTypeContact:// 联系人
                Intent contactIntent = new Intent(this, ContactActivity.class);
                contactIntent.putExtra("key_music_id", audio.getId());
                startActivity(contactIntent);
                break;
            case R.id.ivRingTypeCall:// 来电铃声 0
                try {
                    // Both steps share one try. If setMediaType throws, the ringtone is not set,
                    // and a set_error toast replaces any result.
                    RingtoneSetter.setMediaType(this, audio.getId(), 0);
                    RingtoneSetter.setRingtoneWithPermission(this, audio.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                    ScreenUtils.showToast(this, 0, getResources().getString(R.string.set_error));
                }
                break;
            case R.id.ivRingTypeAlarm:// 闹钟铃声 2
                try {
                    RingtoneSetter.setMediaType(this, audio.getId(), 2);
                    RingtoneSetter.setAsAlarm(this, audio.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                    ScreenUtils.showToast(this, 0, getResources().getString(R.string.set_error));
                }
                break;
            case R.id.ivRingTypeNotification:// 提示音 1
                try {
                    RingtoneSetter.setMediaType(this, audio.getId(), 1);
                    RingtoneSetter.setAsNotification(this, audio.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                    ScreenUtils.showToast(this, 0, getResources().getString(R.string.set_error));
                }
                break;
            case R.id.ivRingTypeShare:// 分享
                // Shares by file path rather than by entry id.
                PrefsHelper.shareSingleFile(this, audio.getPath());
                break;
        }
    }

    /**
     * Pauses, swaps the icon back to play and removes the pending progress runnable, so the bar
     * stops moving until play is pressed again.
     */
    private void pausePlayback() {
        if (this.audio != null) {
            this.mediaPlayer.pause();
            this.playIcon.setImageResource(R.drawable.vector_ringtone_setting_play);
            this.handler.removeCallbacks(this.progressUpdater);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The runnable and message 1 are removed before release so neither is delivered after this
        // point.
        this.handler.removeCallbacks(this.progressUpdater);
        this.handler.removeMessages(1);
        this.mediaPlayer.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // isPlaying can throw IllegalStateException on a player in an unusable state; the
            // catch turns that into a media_exception toast instead of ending onPause.
            if (this.audio != null && this.mediaPlayer.isPlaying()) {
                pausePlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.media_exception), Toast.LENGTH_SHORT).show();
        }
    }
}
