/*
 * Polls the AudioPlayer on the main looper every 100 ms while it plays, reading its mode, state,
 * selection bounds and fade lengths directly. Each tick sets the volume for fades, stops or
 * redirects playback at boundaries, and reports the position to the listener. The loop continues
 * only by rescheduling itself. A tick that stops playback, or one that arrives when nothing is
 * playing, ends it.
 */
package app.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ProgressHandler extends Handler {
    final AudioPlayer player;

    ProgressHandler(final AudioPlayer audioPlayer, final Looper looper) {
        super(looper);
        player = audioPlayer;
    }

    @Override
    public void handleMessage(final Message message) {
        // When nothing is playing, no tick is rescheduled and no progress is reported.
        if (player.isPlaying()) {
            int mPos = player.mediaPlayer.getCurrentPosition();
            int mEnding = 0;
            if (player.mode == 0 || player.mode == 2) { // 播放选区
                if (player.state == 3) {
                    // Playing inside the selection: fades are measured from startPos over the
                    // selection's length.
                    int mSequenceDuration = player.endPos - player.startPos;
                     mEnding = player.endPos;
                    int fadeInAreaMS = player.fadeInMs;
                    int fadeOutAreaMS = player.fadeOutMs;
                    // 淡入淡出时长超过选区长度时按比例缩短
                    if (fadeInAreaMS + fadeOutAreaMS >= mSequenceDuration) {
                        // Shrinks both fades proportionally to fit the selection. Fades of 3000
                        // and 1000 over a 2000 ms selection become 3000/4000*2000 = 1500 for the
                        // fade-in and 500 for the fade-out.
                        fadeInAreaMS = (int) (player.fadeInMs * 1.0 / (player.fadeInMs + player.fadeOutMs) * mSequenceDuration);
                        fadeOutAreaMS = mSequenceDuration - fadeInAreaMS;
                    }
                    int playhead = mPos - player.startPos;
                    float mVolume = 1.0f;
                    // Volume ramps linearly up during the fade-in and down during the fade-out.
                    // Where the two overlap, the fade-out value wins because it is applied second.
                    // For example, a 1000 ms fade-out on a 10000 ms selection at playhead 9500
                    // gives 0.5.
                    if (fadeInAreaMS > 0 && playhead >= 0 && playhead < fadeInAreaMS) {
                        mVolume = (float) (playhead * 1.0 / fadeInAreaMS);
                    }
                    if (fadeOutAreaMS > 0 && playhead >= mSequenceDuration - fadeOutAreaMS) {
                        mVolume = 1.0f - (float) ((playhead - (mSequenceDuration - fadeOutAreaMS)) * 1.0 / fadeOutAreaMS);
                    }
                    player.mediaPlayer.setVolume(mVolume, mVolume);
                    // Reaching the selection end pauses playback and rewinds to startPos; the
                    // reported position is clamped to endPos.
                    if (mPos >= mEnding) {
                        mPos = player.endPos;
                        player.pause();
                        player.seekTo(player.startPos);
                    } else {
                        sendEmptyMessageDelayed(0, 100);
                    }
                } else if (player.state == 1) { // 说明时间被拖放到了开始点之前，这时只应该正常播放
                    player.mediaPlayer.setVolume(1.0f,1.0f);
                    if (mPos >= player.startPos) {
                        mPos = player.startPos;
                        player.pause();
                    } else {
                        sendEmptyMessageDelayed(0, 100);
                    }
                } else if (player.state == 2) { // 说明拖动点越过了选区终点,正常播放即可
                    player.mediaPlayer.setVolume(1.0f,1.0f);
                    if (mPos > player.mediaPlayer.getDuration()) {
                        mPos = player.mediaPlayer.getDuration();
                        player.pause();
                    } else {
                        sendEmptyMessageDelayed(0, 100);
                    }
                }
            } else if (player.mode == 1) { // 跳过选区播放
                // Skip mode with the playhead inside the selection: full volume, pausing at
                // endPos.
                if (player.state == 3) { // 播放位置在选区内，正常播放到选区终点
                    player.mediaPlayer.setVolume(1.0f, 1.0f);
                    if (mPos >= player.endPos) {
                        mPos = player.endPos;
                        player.pause();
                    } else {
                        sendEmptyMessageDelayed(0, 100);
                    }
                } else if (player.state == 4) { // 播放位置在选区外，淡入淡出按去掉选区后的时长计算
                    // Length of the file with the selection removed. A 60000 ms file with a
                    // selection of 10000 to 20000 gives 50000.
                    int mSequenceDuration = player.endPos - player.startPos;
                    mEnding =  player.mediaPlayer.getDuration() - mSequenceDuration;
                    int fadeInAreaMS = player.fadeInMs;
                    int fadeOutAreaMS = player.fadeOutMs;
                    if (fadeInAreaMS + fadeOutAreaMS >= mEnding) {
                        fadeInAreaMS = (int) (player.fadeInMs * 1.0 / (player.fadeInMs + player.fadeOutMs) * mEnding);
                        fadeOutAreaMS = mEnding - fadeInAreaMS;
                    }
                    // Maps the file position onto the timeline without the selection: 25000
                    // becomes 15000, while 5000 stays 5000.
                    int playhead = mPos >= player.startPos ? mPos - mSequenceDuration : mPos;
                    float mVolume = 1.0f;
                    if (fadeInAreaMS > 0 && playhead >= 0 && playhead < fadeInAreaMS) {
                        mVolume = (float) (playhead * 1.0 / fadeInAreaMS);
                    }
                    if (fadeOutAreaMS > 0 && playhead >= mEnding - fadeOutAreaMS) {
                        mVolume = 1.0f - (float) ((playhead - (mEnding - fadeOutAreaMS)) * 1.0 / fadeOutAreaMS);
                    }
                    player.mediaPlayer.setVolume(mVolume, mVolume);

                    // Entering the selection jumps to one millisecond past endPos, or to endPos
                    // itself when that would reach the duration.
                    if (mPos >= player.startPos && mPos <= player.endPos) {
                        player.seekTo(player.endPos + 1 < player.mediaPlayer.getDuration() ?
                            player.endPos + 1 : player.endPos);
                    }
                    if (mPos > player.mediaPlayer.getDuration()) {
                        mPos = player.mediaPlayer.getDuration();
                        player.pause();
                    } else {
                        sendEmptyMessageDelayed(0, 100);
                    }
                }
            }
            // Reported on every tick that saw playback, including the one that pauses it.
            if (player.listener != null) {
                player.listener.onProgressChanged(mPos);
            }
        }
    }
}
