/*
 * Mixes two audio clips: two players play them side by side while a drag view, seek bar layouts
 * and two waveform views show and control the shared timeline. onCreate sorts the two clips passed
 * in the intent into the longest and the shortest; player1 always plays the longest clip and
 * player2 the shortest. The shortest and longest buttons choose whether the mix ends with the
 * shorter or the longer clip, and that mode decides when playback counts as finished. Submitting
 * pauses playback and opens a naming dialog, whose onFileNamed callback packs the mode, the
 * durations and the two volumes into a ClipSettings and starts the merger activity with both
 * clips.
 */
package com.prisario.ringtonecutter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.activity.base.BaseActivity;
import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.entity.ClipSettings;
import com.prisario.ringtonecutter.view.AudioMixDragView;
import com.prisario.ringtonecutter.view.AudioMixTopTextView;
import com.prisario.ringtonecutter.view.AudioMixView;
import com.prisario.ringtonecutter.view.AudioMixerSeekBarLayout;
import com.prisario.ringtonecutter.view.PlaybackCallback;
import com.support.library.AndroidUtil;

import app.audio.AdManager;
import app.audio.StatusBarHelper;
import app.media.store.PlayerCallback;
import app.media.store.SimplePlayer;
import app.ringtone.dialog.AudioMergerDialog;
import app.ringtone.dialog.OnFileNamedListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MixerViewActivity extends BaseActivity implements View.OnClickListener, PlayerCallback, PlaybackCallback, OnFileNamedListener {

    private AudioMixView longestAudioView, shortestAudioView;
    private AudioMixTopTextView audioMixText;
    private AudioMixDragView dragView;
    private TextView longestBtn, shortestBtn;
    private AudioMixerSeekBarLayout topSeekLayout, bottomSeekLayout;
    private ImageView playButton;
    private AudioEntity longestEntity, shortestEntity, entity1, entity2;
    private ClipSettings clipSettings;
    private long longestDuration, shortestDuration;
    private AudioMergerDialog mergeDialog;
    private String path1, path2;
    /**
     * True while the mix is cut to the shorter clip; it picks the finish condition in
     * onPlaybackCompleted and the length sent in onFileNamed.
     */
    private boolean shortestMode = true;
    SimplePlayer player1, player2;
    /**
     * Package-private and set to 1.0f at start; onFileNamed reads them as the two clip volumes.
     */
    float volume1 = 1.0f, volume2 = 1.0f;
    /**
     * Holds the longest clip first and the shortest second; the same list goes to the merge dialog
     * and to the merger activity.
     */
    private List mergeList = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_mixer_layout);
        StatusBarHelper.getInstance().applyStatusBarWithColor(this, 0);
        Intent intent = getIntent();
        // Both extras are read without a null check, so the starting intent must supply both
        // clips.
        entity1 = intent.getParcelableExtra("mixeraudioentity1");
        entity2 = intent.getParcelableExtra("mixeraudioentity2");
        findViewById(R.id.mixer_submit).setOnClickListener(this);
        findViewById(R.id.audiomix_back).setOnClickListener(this);
        shortestBtn = findViewById(R.id.shortest_btn);
        shortestBtn.setOnClickListener(this);
        longestBtn = findViewById(R.id.longest_btn);
        longestBtn.setOnClickListener(this);
        findViewById(R.id.reset_btn).setOnClickListener(this);
        playButton = findViewById(R.id.play_btn);
        playButton.setOnClickListener(this);
        topSeekLayout = findViewById(R.id.top_seekLayout);
        bottomSeekLayout = findViewById(R.id.bottom_seekLayout);
        longestAudioView = findViewById(R.id.longestAudioView);
        shortestAudioView = findViewById(R.id.shortestAudioView);
        audioMixText = findViewById(R.id.audioMixText);
        dragView = findViewById(R.id.audioDragView);
        shortestBtn.setSelected(true);
        // The longer clip becomes longestEntity, and
        // on a tie entity2 is treated as longest and entity1 as shortest.
        longestDuration = Math.max(entity1.getDuration(), entity2.getDuration());
        shortestDuration = Math.min(entity1.getDuration(), entity2.getDuration());
        longestEntity = (entity1.getDuration() > entity2.getDuration() ? entity1 : entity2);
        shortestEntity = (entity1.getDuration() > entity2.getDuration() ? entity2 : entity1);
        longestAudioView.setAudio(longestDuration, shortestDuration, longestEntity);
        shortestAudioView.setAudio(longestDuration, shortestDuration, shortestEntity);
        // path1 belongs to the longest clip and path2 to the shortest, which is why player1 and
        // player2 stand for the longest and the shortest clip throughout.
        path1 = longestEntity.getPath();
        path2 = shortestEntity.getPath();
        mergeList.add(longestEntity);
        mergeList.add(shortestEntity);
        audioMixText.setTimes(longestDuration, shortestDuration);
        dragView.setDuration(longestDuration, shortestDuration);
        topSeekLayout.setListener(new MixerVolumeListener(this));
        bottomSeekLayout.setListener(new MixerBalanceListener(this));
        player1 = new SimplePlayer();
        player2 = new SimplePlayer();
        dragView.setListener(this);
        player1.setCallback(this);
        player2.setCallback(this);
        // The interstitial is requested only on a fresh start, not after recreation.
        if (savedInstanceState == null) AdManager.showInterstitial(this, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both players are paused rather than stopped, and the icon goes back to play to match.
        playButton.setImageResource(R.drawable.vector_icon_mixplay);
        player1.pause();
        player2.pause();
    }


    @Override
    public void onBackPressed() {
        player1.stop();
        player2.stop();
        // Result code 1002 is returned on both exit paths, this one and the back button in
        // onClick.
        setResult(1002, new Intent());
        super.onBackPressed();
        AndroidUtil.end(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audiomix_back:
                player1.stop();
                player2.stop();
                setResult(1002, new Intent());
                AndroidUtil.end(this);
                break;
            case R.id.shortest_btn:
                // Pressing the button that is already selected does nothing. For a 30 and a 10
                // unit clip, shortest mode lays out the timeline as (30, 10) and snaps the drag
                // view to its end, while longest mode uses (30, 30) with no snap.
                if (shortestBtn.isSelected()) {
                    return;
                } else {
                    shortestBtn.setSelected(true);
                    longestBtn.setSelected(false);
                    longestAudioView.setTimes(longestDuration, shortestDuration);
                    dragView.setDuration(longestDuration, shortestDuration);
                    shortestMode = true;
                    dragView.snapToEnd();
                }
                break;
            case R.id.longest_btn:
                if (longestBtn.isSelected()) {
                    return;
                } else {
                    shortestBtn.setSelected(false);
                    longestBtn.setSelected(true);
                    longestAudioView.setTimes(longestDuration, longestDuration);
                    dragView.setDuration(longestDuration, longestDuration);
                    shortestMode = false;
                }
                break;
            case R.id.reset_btn:
                // Both players and the drag view return to the start together, so they stay in
                // step.
                player1.seekTo(0);
                player2.seekTo(0);
                dragView.reset();
                break;
            case R.id.play_btn:
                // The icon turns to pause only when neither player was playing before the click.
                playButton.setImageResource((!player1.isPlaying() && !player2.isPlaying()) ? R.drawable.vector_icon_mixpause : R.drawable.vector_icon_mixplay);
                // Only the first player continues when the second one is already idle
                if (player2.isIdle() && !player1.isIdle()) {
                    player1.play(this, path1);
                } else {
                    player1.play(this, path1);
                    player2.play(this, path2);
                }
                break;
            case R.id.mixer_submit:
                // Playback is paused before the dialog opens, so nothing keeps playing behind it.
                player1.pause();
                player2.pause();
                playButton.setImageResource(R.drawable.vector_icon_mixplay);
                if (mergeList != null) {
                    mergeDialog = AudioMergerDialog.newInstance(this, mergeList, 1);
                    mergeDialog.show(getSupportFragmentManager(), null);
                    mergeDialog.setResultListener(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgress(long progress) {
        // A position reported through this callback is applied to both players, so the two clips
        // stay aligned.
        player1.seekTo(progress);
        player2.seekTo(progress);
    }

    @Override
    public void onProgressChanged(int progressChanged) {
        // The drag view follows the reported progress value.
        dragView.seekTo(progressChanged);
    }

    @Override
    public void onPlayStart() {
        // Whenever this callback fires, both players are stopped and the icon returns to play.
        player1.stop();
        player2.stop();
        playButton.setImageResource(R.drawable.vector_icon_mixplay);
    }

    @Override
    public void onPlayStop() {
        // Acts only while the longest clip's player is still playing; it then stops both players
        // and rewinds the drag view.
        if (player1.isPlaying()) {
            player1.stop();
            player2.stop();
            dragView.reset();
            playButton.setImageResource(R.drawable.vector_icon_mixplay);
        }
    }

    @Override
    public void onPlaybackCompleted() {
        // && binds tighter than ||: in shortest mode the mix counts as done once the shortest
        // clip's player2 is idle, and in longest mode once the longest clip's player1 is idle.
        if (shortestMode && player2.isIdle() || !shortestMode && player1.isIdle()) {
            dragView.reset();
            playButton.setImageResource(R.drawable.vector_icon_mixplay);
        }
    }

    @Override
    public void onFileNamed(String fileName, String path) {
        // startTime and endTime are set to 0; fadeInTime carries the chosen mix length,
        // fadeOutTime the shortest duration, volume the first volume and speed the second, all
        // sent on as "audio_mixer_attr".
        ClipSettings clipSettings = new ClipSettings();
        this.clipSettings = clipSettings;
        clipSettings.startTime = 0;
        clipSettings.endTime = 0;
        this.clipSettings.fadeInTime = shortestMode ? shortestDuration : longestDuration;
        clipSettings.fadeOutTime = shortestDuration;
        this.clipSettings.volume = volume1;
        this.clipSettings.speed = volume2;
        Intent intent = new Intent(this, AudioFileMergerActivity.class);
        intent.putExtra("merger_file_path", path);
        intent.putExtra("merger_file_name", fileName);
        intent.putExtra("AUDIO", 1);
        intent.putExtra("audio_mixer_attr", this.clipSettings);
        // The list is cast to Serializable so it can travel as an extra; "AUDIO" 1 goes along with
        // it.
        intent.putExtra("audio_merger", (Serializable) mergeList);
        startActivity(intent);
    }

    @Override
    protected void onFinishRequested() {
        // Both players are stopped before the activity finishes.
        player1.stop();
        player2.stop();
        finish();
    }
}
