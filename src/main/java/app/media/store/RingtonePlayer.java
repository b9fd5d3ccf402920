/*
 * Previews one AudioEntity at a time with a single MediaPlayer, with state 0 stopped, 1 playing or
 * 2 paused. Calling play on the entity already loaded toggles pause and resume; any other entity
 * stops the current one, then loads and starts the new path. State changes go to the
 * PreviewStateListener with the entity id, and position reports go to the FolderItemListener
 * through updateProgress, while a Timer runs PreviewProgressTask once a second during playback.
 * stop and updateProgress are synchronized on the instance.
 */
package app.media.store;

import android.content.Context;
import android.media.MediaPlayer;

import com.prisario.ringtonecutter.entity.AudioEntity;
import com.support.library.DateUtil;
import com.support.library.Logger;
import app.listener.FolderItemListener;
import common.RingUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class RingtonePlayer {
    public static final String tag = "Lanxi_" + RingtonePlayer.class.getSimpleName();
    private static RingtonePlayer instance;
    /**
     * Created by startTimer and cancelled and cleared on pause and stop; a cancelled Timer or
     * TimerTask cannot be scheduled again, so clearing them lets startTimer build new ones.
     */
    private Timer progressTimer;
    private TimerTask progressTask;
    private FolderItemListener progressListener;
    PreviewStateListener playListener;
    /**
     * Length in ms from the last successful prepare; positions past it are clamped to it.
     */
    private int duration;
    private MediaPlayer mediaPlayer = null;
    AudioEntity currentEntity = null;
    /**
     * 0 stopped, 1 playing, 2 paused.
     */
    int state = 0;


    public void play(final Context context, AudioEntity entity) {
        // Entities are matched by id, so a different object with the same id toggles the loaded
        // one.
        if (mediaPlayer != null && currentEntity != null && currentEntity.getId() == entity.getId()) {
            if (state == 1) {
                if (Logger.debugEnabled)
                    Logger.logInfo(tag, "暂停");
                mediaPlayer.pause();
                state = 2;
                if (playListener != null)
                    playListener.onPreviewStateChanged(currentEntity.getId(), state);
                // Sends onPaused with the paused position before the timer is cancelled.
                updateProgress(2);
                if (progressTimer != null) {
                    progressTimer.cancel();
                    progressTimer = null;
                }
                if (progressTask != null) {
                    progressTask.cancel();
                    progressTask = null;
                }
            } else {
                if (Logger.debugEnabled)
                    Logger.logInfo(tag, "播放");
                RingUtil.prepareAudio(context);
                mediaPlayer.start();
                state = 1;
                if (playListener != null)
                    playListener.onPreviewStateChanged(currentEntity.getId(), state);
                startTimer();
            }
            return;
        }
        // Releases any previous player before switching, so mediaPlayer is null below and a new
        // one is created.
        stop();

        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();

        currentEntity = entity;

        // Load failures are printed and the unprepared player is released without starting; the
        // error listener set afterwards does not cover this call.
        boolean loaded = false;
        try {
            mediaPlayer.setDataSource(entity.getPath());
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
            loaded = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!loaded) {
            mediaPlayer.release();
            mediaPlayer = null;
            currentEntity = null;
            return;
        }

        RingUtil.prepareAudio(context);
        mediaPlayer.start();
        startTimer();
        state = 1;

        if (playListener != null)
            playListener.onPreviewStateChanged(currentEntity.getId(), state);

        // Listeners are attached only after a successful start.
        mediaPlayer.setOnCompletionListener(new PreviewCompletionListener(this));
        mediaPlayer.setOnErrorListener(new PreviewErrorListener(this, context));
    }

    /**
     * Does nothing when no player exists; otherwise it stops, releases and clears the player, sets
     * state 0 and cancels the timer.
     */
    public synchronized void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            state = 0;
            if (playListener != null) {
                if (currentEntity != null) {
                    playListener.onPreviewStateChanged(currentEntity.getId(), state);
                    currentEntity = null;
                }
            }
            updateProgress(2);
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }
            if (progressTask != null) {
                progressTask.cancel();
                progressTask = null;
            }
        }
    }

    public static RingtonePlayer getInstance() {
        if (instance == null) {
            synchronized (RingtonePlayer.class) {
                if (instance == null) {
                    instance = new RingtonePlayer();
                }
            }
        }
        return instance;
    }

    /**
     * Returns -1 when no entity is loaded.
     */
    public int getCurrentId() {
        if (currentEntity != null) {
            return currentEntity.getId();
        }
        return -1;
    }


    /**
     * type selects the listener callback: 1 onProgress, 2 onPaused, 3 onCompleted (passes duration
     * instead of position), 4 onPlaybackError. Other values send nothing.
     */
    public synchronized void updateProgress(int type) {

        if (progressListener != null && mediaPlayer != null) {
            int progress = 0;
            // If the position cannot be read in the player's current state, position 0 is reported
            // as a pause instead of the requested type.
            try {
                progress = mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                String msg = e.getMessage();
                if (msg == null) {
                    msg = "出现异常";
                }
                Logger.logInfo("exception", msg);
                type = 2;
            }
            // Clamps overshoot: with duration 30000 and position 30040, 30000 is reported.
            if (progress > duration) {
                progress = duration;
            }
            switch (type) {
                case 1:
                    progressListener.onProgress(progress, DateUtil.formatDuration(progress) + "/" + DateUtil.formatDuration
                            (duration));
                    break;
                case 2:
                    progressListener.onPaused(progress, DateUtil.formatDuration(progress) + "/" + DateUtil.formatDuration
                            (duration));
                    break;
                case 3:
                    progressListener.onCompleted(duration, DateUtil.formatDuration(progress) + "/" + DateUtil.formatDuration
                            (duration));
                    break;
                case 4:
                    progressListener.onPlaybackError(progress, DateUtil.formatDuration(progress) + "/" + DateUtil.formatDuration
                            (duration));
                    break;
            }
        }
    }

    public void setProgressListener(FolderItemListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setPlayListener(PreviewStateListener playListener) {
        this.playListener = playListener;
    }

    /**
     * Returns 0 when no player exists.
     */
    public int getCurrentPosition() {
        int position = 0;
        if (mediaPlayer != null)
            position = mediaPlayer.getCurrentPosition();
        return position;
    }


    /**
     * Schedules with no delay and a 1000 ms period, so the first tick runs at once. It must not be
     * called again while the task is still scheduled, since Timer rejects a twice-scheduled task
     * with IllegalStateException; pause and stop clear the task first.
     */
    public void startTimer() {
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        if (progressTask == null) {
            progressTask = new PreviewProgressTask(this);
        }
        progressTimer.schedule(progressTask, 0, 1000);

    }
}
