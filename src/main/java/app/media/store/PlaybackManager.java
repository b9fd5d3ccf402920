/*
 * Plays one audio entity at a time through a single MediaPlayer and reports its progress. play
 * either starts a new track after stopping the old one, or toggles pause and resume for the same
 * id. A Timer task calls reportState every second to push the clamped position and formatted text
 * to the progress callback. The state field uses 0 stopped, 1 playing, 2 paused and 3 completed,
 * and each change is sent with the entity id to the state listener. Completion and error listeners
 * attached to the player call back into reportState and stop.
 */
package app.media.store;

import android.content.Context;
import android.media.MediaPlayer;

import com.prisario.ringtonecutter.entity.AudioEntity;
import com.support.library.DateUtil;
import com.support.library.Logger;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import app.file.DimenUtil;
import app.listener.FolderItemListener;

public class PlaybackManager {
    public static final String TAG = ("Alex_" + PlaybackManager.class.getSimpleName());
    private static PlaybackManager instance;
    /**
     * Track length in milliseconds, read right after prepare; reportState clamps positions to it.
     */
    private int duration;
    /**
     * reportState sends nothing while this or the player is null.
     */
    private FolderItemListener progressCallback;
    private MediaPlayer mediaPlayer = null;
    private TimerTask progressTask;
    private Timer timer;
    AudioEntity currentEntity = null;
    PlaybackStateListener stateListener;
    int state = 0;

    /**
     * Creates the single instance lazily, rechecking under the class lock.
     */
    public static PlaybackManager getInstance() {
        if (instance == null) {
            synchronized (PlaybackManager.class) {
                if (instance == null) {
                    instance = new PlaybackManager();
                }
            }
        }
        return instance;
    }

    /**
     * Both references are nulled after cancelling because a cancelled Timer or TimerTask cannot be
     * scheduled again; startTimers then builds fresh ones.
     */
    public void cancelTimers() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        if (this.progressTask != null) {
            this.progressTask.cancel();
            this.progressTask = null;
        }
    }

    /**
     * Called from the Timer thread as well as the main thread; it is synchronized with stop so a
     * tick does not query the player while stop is releasing it. If getCurrentPosition throws
     * IllegalStateException, the report becomes a pause (code 2) at position 0.
     */
    public synchronized void reportState(int i) {
        if (this.progressCallback != null && this.mediaPlayer != null) {
            int i2;
            int currentPosition;
            try {
                currentPosition = this.mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                Logger.logInfo("exception", e.getMessage() != null ? e.getMessage() : "出现异常");
                i = 2;
                currentPosition = 0;
            }
            // Positions past the end are clamped; for example, with duration 3000 and position
            // 3050, 3000 is sent as the position.
            if (currentPosition > this.duration) {
                i2 = this.duration;
            } else {
                i2 = currentPosition;
            }
            // Codes other than 1 to 4 send nothing.
            switch (i) {
                case 1:
                    this.progressCallback.onProgress(i2, DateUtil.formatDuration(i2) + "/" + DateUtil.formatDuration(this.duration));
                    return;
                case 2:
                    this.progressCallback.onPaused(i2, DateUtil.formatDuration(i2) + "/" + DateUtil.formatDuration(this.duration));
                    return;
                case 3:
                    // Completion sends the full duration as the position value, whatever the last
                    // position was.
                    this.progressCallback.onCompleted(this.duration, DateUtil.formatDuration(i2) + "/" + DateUtil.formatDuration(this.duration));
                    return;
                case 4:
                    this.progressCallback.onPlaybackError(i2, DateUtil.formatDuration(i2) + "/" + DateUtil.formatDuration(this.duration));
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * A different id, or no player or entity yet, starts a fresh track. The same id toggles
     * instead: state 1 pauses, and any other state resumes.
     */
    public void play(Context context, AudioEntity audioEntity) {
        if (this.mediaPlayer == null || this.currentEntity == null || this.currentEntity.getId() != audioEntity.getId()) {
            stop();
            // stop has just released and nulled any old player, so a new one is created here.
            if (this.mediaPlayer == null) {
                this.mediaPlayer = new MediaPlayer();
            }
            this.currentEntity = audioEntity;
            // Preparation failures are logged and release the player without starting it.
            boolean prepared = false;
            try {
                this.mediaPlayer.setDataSource(audioEntity.getPath());
                // prepare is synchronous, so the caller's thread blocks until the file is ready.
                this.mediaPlayer.prepare();
                this.duration = this.mediaPlayer.getDuration();
                prepared = true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!prepared) {
                this.mediaPlayer.release();
                this.mediaPlayer = null;
                this.currentEntity = null;
                return;
            }
            // Audio focus is requested before each start, both here and on resume.
            DimenUtil.requestAudioFocus(context);
            this.mediaPlayer.start();
            startTimers();
            this.state = 1;
            if (this.stateListener != null) {
                this.stateListener.onPlaybackStateChanged(this.currentEntity.getId(), this.state);
            }
            // Fresh completion and error listeners are attached after start for each new track.
            this.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
            this.mediaPlayer.setOnErrorListener(new PlaybackErrorListener(this, context));
        } else if (this.state == 1) {
            if (Logger.debugEnabled) {
                Logger.logInfo(TAG, "暂停");
            }
            this.mediaPlayer.pause();
            this.state = 2;
            if (this.stateListener != null) {
                this.stateListener.onPlaybackStateChanged(this.currentEntity.getId(), this.state);
            }
            reportState(2);
            cancelTimers();
        } else {
            if (Logger.debugEnabled) {
                Logger.logInfo(TAG, "播放");
            }
            DimenUtil.requestAudioFocus(context);
            this.mediaPlayer.start();
            this.state = 1;
            if (this.stateListener != null) {
                this.stateListener.onPlaybackStateChanged(this.currentEntity.getId(), this.state);
            }
            startTimers();
        }
    }

    public void setProgressCallback(FolderItemListener folderItemListener) { this.progressCallback = folderItemListener; }

    public void setStateListener(PlaybackStateListener playbackStateListener) { this.stateListener = playbackStateListener; }

    public int getCurrentId() {
        if (this.currentEntity != null) {
            return this.currentEntity.getId();
        }
        return -1;
    }

    public void seek(int i) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.seekTo(i);
        }
    }

    public int getCurrentType() {
        if (this.currentEntity == null) {
            return -1;
        }
        return this.currentEntity.getPosition();
    }

    public AudioEntity getCurrentEntity() { return this.currentEntity; }

    public int getCurrentPosition() {
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getState() { return this.state; }

    public int getDuration() {
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.getDuration();
        }
        return 0;
    }

    public boolean isPlaying() {
        return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
    }

    /**
     * Acts only while the player is actually playing, so calling it when paused or stopped sends
     * no notifications; it also checks currentEntity before notifying.
     */
    public void pause() {
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.state = 2;
            if (this.stateListener != null && this.currentEntity != null) {
                this.stateListener.onPlaybackStateChanged(this.currentEntity.getId(), this.state);
            }
            reportState(2);
            cancelTimers();
        }
    }

    /**
     * The first run is immediate and later runs follow every 1000 ms, each one calling
     * reportState(1) through ProgressTimerTask. The pause and stop paths clear both objects with
     * cancelTimers before play starts them again.
     */
    public void startTimers() {
        if (this.timer == null) {
            this.timer = new Timer();
        }
        if (this.progressTask == null) {
            this.progressTask = new ProgressTimerTask(this);
        }
        this.timer.schedule(this.progressTask, 0, 1000);
    }

    /**
     * Does nothing without a player. Otherwise it stops and releases the player and returns to
     * state 0. When a state listener is set, it notifies the listener and clears the current
     * entity. Finally it cancels the progress timer.
     */
    public synchronized void stop() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.state = 0;
            if (!(this.stateListener == null || this.currentEntity == null)) {
                this.stateListener.onPlaybackStateChanged(this.currentEntity.getId(), this.state);
                this.currentEntity = null;
            }
            reportState(2);
            cancelTimers();
        }
    }
}
