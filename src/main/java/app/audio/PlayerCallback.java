/*
 * Receives play/pause changes, playhead positions in milliseconds and playback errors from
 * AudioPlayer.
 */
package app.audio;

public interface PlayerCallback {
    /**
     * 对播放或暂停状态的回调接口
     */
    void onPlayingChanged(boolean playing);

    /**
     * 对滚动条位置的回调接口
     */
    void onProgressChanged(int progress);

    /**
     * 播放出错时的回调接口
     */
    void onError();
}
