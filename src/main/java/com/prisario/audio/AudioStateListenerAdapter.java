/*
 * Implements every AudioStateListener callback as an empty method, so a caller can subclass it and
 * override only the events it needs; callbacks left alone do nothing.
 */
package com.prisario.audio;

public class AudioStateListenerAdapter implements AudioStateListener {
    @Override
    public void onPrepare(AudioProcessor processor) {

    }

    @Override
    public void onProgress(AudioProcessor processor, int position) {

    }

    @Override
    public void onError(AudioProcessor processor, int errorCode, String message) {

    }

    @Override
    public void onCompletion(AudioProcessor processor, boolean success) {

    }

    @Override
    @Deprecated
    public void onErrorCode(AudioProcessor processor, int errorcode) {

    }
}
