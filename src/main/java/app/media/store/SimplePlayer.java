/*
 * Plays an audio file from a path with one MediaPlayer and, while playing, reports its position to
 * a PlayerCallback every 100 ms through PlayerProgressHandler. state is 0 stopped, 1 playing or 2
 * paused. While a player exists, play only toggles pause and resume and ignores its path argument,
 * so stop must be called first to play another file.
 */
package app.media.store;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import app.listener.ReadyListener;
import com.support.library.Logger;
import common.RingUtil;

import java.io.IOException;

public class SimplePlayer {
    public static final String tag = "Lanxi_" + SimplePlayer.class.getSimpleName();

    /**
     * Called by PlayerErrorListener after an error has stopped the player.
     */
    ReadyListener listener;
    MediaPlayer mediaPlayer = null;
    PlayerCallback callback;
    private Handler handler = new PlayerProgressHandler(this);
    private int state = 0;

    public void setVolume(float volume) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Position in ms; the cast to int wraps values beyond Integer.MAX_VALUE.
     */
    public void seekTo(long j) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.seekTo((int) j);
        }
    }

    public void setCallback(PlayerCallback playerCallback) {
        this.callback = playerCallback;
    }


    /**
     * True before the first play, after stop and after a failed load.
     */
    public boolean isIdle() {
        return this.mediaPlayer == null;
    }

    public boolean isPlaying() {
        return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
    }

    /**
     * Does nothing unless playing; it also stops the position polling.
     */
    public void pause() {
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.state = 2;
            this.handler.removeMessages(0);
        }
    }

    public void play(final Context context, String str) {
        if (mediaPlayer != null) {
            if (state == 1) {
                if (Logger.debugEnabled) {
                    Logger.logInfo(tag, "暂停");
                }
                mediaPlayer.pause();
                state = 2;
                handler.removeMessages(0);
            } else {
                if (Logger.debugEnabled) {
                    Logger.logInfo(tag, "播放");
                }
                RingUtil.prepareAudio(context);
                mediaPlayer.start();
                state = 1;
                handler.sendEmptyMessage(0);
            }
            return;
        }
        stop();
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // Failures are printed, the player is released and start() is skipped.
        boolean prepared = false;
        try {
            mediaPlayer.setDataSource(str);
            mediaPlayer.prepare();
            mediaPlayer.getDuration();
            // Queues the first poll; the handler reposts it only if the player is playing when the
            // message runs.
            handler.sendEmptyMessage(0);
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
        // On failure the player is released and left idle with state 0, and the queued poll is
        // removed.
        if (!prepared) {
            mediaPlayer.release();
            mediaPlayer = null;
            state = 0;
            handler.removeMessages(0);
            return;
        }
        RingUtil.prepareAudio(context);
        mediaPlayer.start();
        state = 1;
        // Listeners are attached only after a successful start.
        mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(this));
        mediaPlayer.setOnErrorListener(new PlayerErrorListener(this, context));
    }


    /**
     * Does nothing when idle; otherwise it releases the player and stops polling.
     */
    public void stop() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.state = 0;
            this.handler.removeMessages(0);
        }
    }
}
