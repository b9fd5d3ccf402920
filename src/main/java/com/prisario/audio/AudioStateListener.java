package com.prisario.audio;

/**
 * @Description: 音频状态的监听回调
 */
public interface AudioStateListener {

    /**
     * 准备
     */
    void onPrepare(AudioProcessor mp);

    /**
     * 处理进度
     * @param position
     */
    void onProgress(AudioProcessor mp, int position);

    /**
     * 出错
     * @param what
     * @param extra
     */
    void onError(AudioProcessor mp, int what, String extra);

    /**
     * 处理完成
     * @param success
     */
    void onCompletion(AudioProcessor mp, boolean success);

    /**
     * 出错
     * @param errorcode
     * @deprecated
     */
    @Deprecated
    void onErrorCode(AudioProcessor processor, int errorcode);
}
