/*
 * Wraps one MediaPlayer to preview a file around a selection from startPos to endPos, in
 * milliseconds. Modes 0 and 2 play the selection, and mode 1 plays everything except it. Seek,
 * mode and start-position calls set `state` to record where the playhead sits relative to the
 * selection, then restart ProgressHandler. That handler polls on the main looper, applies fades
 * and stops at the boundaries. Most failures clear mediaPlayer through reset(), after which
 * isPrepared() is false and the guarded operations do nothing.
 */
package app.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.support.library.Logger;

import java.io.IOException;

/**
 * 播放音频类
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener {
    /**
     * Null when preparing failed or after reset(); isPrepared() tests only this reference.
     */
    MediaPlayer mediaPlayer;
    // 播放模式：0、2 播放选区，1 跳过选区播放
    int mode;
    int startPos, endPos;
    // 播放位置状态：1 选区前，2 选区后，3 选区内，4 选区外（模式1）
    int state = 3;
    /**
     * Fade lengths in milliseconds, set from seconds by setFadeDurations and read by
     * ProgressHandler on each tick.
     */
    int fadeInMs, fadeOutMs;
    PlayerCallback listener;
    /**
     * Messages with what 0 drive the progress loop, so removing them stops polling until one is
     * sent again.
     */
    private Handler handler = new ProgressHandler(this, Looper.getMainLooper());

    /**
     * The file is prepared synchronously here. No listener can be set yet, so a failure only
     * leaves mediaPlayer null.
     */
    public AudioPlayer(String filePath) {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            // The error listener is attached only after prepare has succeeded.
            mediaPlayer.setOnErrorListener(new PlayerErrorListener(this));
        } catch (IOException e) {
            e.printStackTrace();
            reset();
        }
    }

    /**
     * Marks the player unusable and reports playback as stopped to any listener.
     */
    private void reset() {
        mediaPlayer = null;
        if (listener != null) {
            listener.onPlayingChanged(false);
        }
    }

    /**
     * Stops polling and pauses, moves 2000 ms forward under the clamping rules of the current
     * mode, then resumes and restarts polling. `state` is left as it was.
     */
    public void seekForward() {
        try {
            if (isPrepared()) {
                handler.removeMessages(0);
                mediaPlayer.pause();

                int step = 2000;
                int curPos = mediaPlayer.getCurrentPosition();
                if (mode == 1) {
                    if (curPos >= startPos && curPos <= endPos) {
                        // In skip mode, a playhead already inside the selection stops at endPos
                        // instead of passing it.
                        mediaPlayer.seekTo(Math.min(endPos, curPos + step));
                    } else {
                        curPos += step;
                        if (curPos >= startPos && curPos <= endPos) {
                            // Skip mode: landing inside the selection is mirrored past it, e.g.
                            // start 10000, end 20000, target 11000 gives 21000.
                            curPos = endPos + (curPos - startPos);
                        }
                        mediaPlayer.seekTo(Math.min(mediaPlayer.getDuration(), curPos));
                    }
                } else if (mode == 2 || mode == 0) {
                    // Before the selection, forward steps stop at startPos. For example, position
                    // 9000 with start 10000 lands on 10000.
                    if (curPos < startPos) {
                        mediaPlayer.seekTo(Math.min(startPos, curPos + step));
                    } else if (curPos > endPos) {
                        mediaPlayer.seekTo(Math.min(mediaPlayer.getDuration(), curPos + step));
                    } else {
                        mediaPlayer.seekTo(Math.min(endPos, curPos + step));
                    }
                }
                mediaPlayer.start();
                handler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reset();
        }
    }


    /**
     * Only moves the playhead; it does not touch `state`, the progress loop or playback.
     */
    public void seekTo(int msec) {
        try {
            if (isPrepared()) {
                mediaPlayer.seekTo(msec);
            }
        } catch (Exception e) {
            Logger.logInfo("xiadjajdsdsdjaods", e.getMessage()+"------");
            e.printStackTrace();
            reset();
        }
    }

    public void setFadeDurations(int fadeInSec, int fadeOutSec) {
        // Converts seconds to milliseconds, so 3 becomes 3000.
        fadeInMs = fadeInSec * 1000;
        fadeOutMs = fadeOutSec * 1000;
    }

    /**
     * Classifies pos into `state` for the current mode, then seeks and always calls start().
     * Playback therefore ends up running whether or not it was playing before. For example, in
     * mode 0 with a selection of 10000 to 20000, pos 25000 gives state 2 (after the selection).
     */
    public void seekToPosition(int pos, boolean keepPlaying) {
        if (isPrepared()) {
            if (mode == 1) {
                if (pos >= startPos && pos <= endPos) {
                    state = 3;
                } else {
                    state = 4;
                }
            } else if (mode == 2 || mode == 0) {
                if (pos < startPos) {
                    state = 1;
                } else if (pos > endPos) {
                    state = 2;
                } else {
                    state = 3;
                }
            }
            try {
                if (isPrepared()) {
                    handler.removeMessages(0);
                    if (isPlaying() && !keepPlaying) {
                        mediaPlayer.pause();
                    }
                    mediaPlayer.seekTo(pos);
                    mediaPlayer.start();
                    handler.sendEmptyMessage(0);
                    if (listener != null) {
                        listener.onPlayingChanged(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                reset();
            }
        }
    }


    /**
     * Receives progress, play-state and error callbacks. PlayerErrorListener clears it after the
     * first error.
     */
    public void setListener(PlayerCallback playerCallback) {
        this.listener = playerCallback;
    }

    /**
     * Returns -1 when no player is prepared or reading the position fails.
     */
    public int getPosition() {
        try {
            if (isPrepared()) {
                return mediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
            reset();
        }
        return -1;
    }

    public void setEndPosition(int endPositionMs) {
        this.endPos = endPositionMs;
    }

    /**
     * Reports 0 when no player is prepared.
     */
    public int getDuration() {
        return isPrepared() ? mediaPlayer.getDuration() : 0;
    }

    /**
     * Which branch runs depends on the current mode, so setMode must come first for the intended
     * jump. Modes 0 and 2 move to the new start; mode 1 moves to 0, because skip playback begins
     * at the file's start.
     */
    public void setStartPosition(int startPositionMs) {
        this.startPos = startPositionMs;
        if (mode == 0 || mode == 2) {
            state = 3;
            seekTo(startPositionMs);
            if (listener != null) {
                listener.onProgressChanged(startPositionMs);
            }
        } else if (mode == 1) {
            state = 4;
            seekTo(0);
            if (listener != null) {
                listener.onProgressChanged(0);
            }
        }
    }

    /**
     * The new mode is stored only when it differs and a player is prepared; otherwise the old mode
     * stays. `state` is recomputed from the current position under the new mode. Errors here are
     * logged but do not call reset().
     */
    public void setMode(int mode) {
        // 两次相同取消下面的赋值
        try {
            if (this.mode != mode) {
                if (isPrepared()) {
                    int curPos = mediaPlayer.getCurrentPosition();
                    if (mode == 1) {
                        if (curPos >= startPos && curPos <= endPos) {
                            state = 3;
                        } else {
                            state = 4;
                        }
                    } else if (mode == 2 || mode == 0) {
                        if (curPos < startPos) {
                            state = 1;
                        } else if (curPos > endPos) {
                            state = 2;
                        } else {
                            state = 3;
                        }
                    }
                    this.mode = mode;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Returns false when unprepared, and also after an exception, which resets the player.
     */
    public boolean isPlaying() {
        try {
            if (isPrepared()) {
                return mediaPlayer.isPlaying();
            }
        } catch (Exception e) {
            e.printStackTrace();
            reset();
        }
        return false;
    }

    public boolean isPrepared() {
        return mediaPlayer != null;
    }

    /**
     * Removes pending ticks even when not playing. The listener hears of the pause only if
     * playback was actually running.
     */
    public void pause() {
        try {
            handler.removeMessages(0);
            if (isPlaying()) {
                mediaPlayer.pause();
                if (listener != null) {
                    listener.onPlayingChanged(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reset();
        }

    }

    /**
     * Pausing first stops the progress loop and notifies the listener before the player is
     * released.
     */
    public void release() {
        try {
            pause();
            if (isPrepared()) {
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of seekForward: pauses, steps 2000 ms back under per-mode clamping, then resumes and
     * restarts polling.
     */
    public void seekBackward() {
        try {
            if (isPrepared()) {
                handler.removeMessages(0);
                mediaPlayer.pause();
                int step = 2000;
                int curPos = mediaPlayer.getCurrentPosition();
                if (mode == 1) {
                    if (curPos >= startPos && curPos <= endPos) {
                        // Inside the selection in skip mode, backward steps stop at startPos.
                        mediaPlayer.seekTo(Math.max(startPos, curPos - step));
                    } else {
                        curPos -= step;
                        if (curPos >= startPos && curPos <= endPos) {
                            // Landing inside the selection is mirrored before it. With start 10000
                            // and end 20000, position 21000 steps to 19000 and becomes 10000 -
                            // 1000 = 9000.
                            curPos = startPos - (endPos - curPos);
                        }
                        mediaPlayer.seekTo(Math.max(0, curPos));
                    }

                } else if (mode == 2 || mode == 0) {
                    if (curPos < startPos) {
                        mediaPlayer.seekTo(Math.max(0, curPos - step));
                    } else if (curPos > endPos) {
                        // After the selection, backward steps stop at endPos; before it, they stop
                        // at 0.
                        mediaPlayer.seekTo(Math.max(endPos, curPos - step));
                    } else {
                        mediaPlayer.seekTo(Math.max(startPos, curPos - step));
                    }
                }

                mediaPlayer.start();
                handler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reset();
        }

    }

    /**
     * At the end of the file, polling stops and the playhead returns to the selection start, ready
     * to replay it.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeMessages(0);
        seekTo(startPos);
        if (listener != null) {
            listener.onPlayingChanged(false);
        }
    }
}
