/*
 * Asks the native library whether a type, bitrate and sample rate combination is supported.
 */
package com.prisario.audio;

/**
 * @Description: 音频工具类
 */
public class AudioUtils {

    static {
        NativeLoader.ensureLoaded();
    }

    public static native boolean checkForSupport(String type, int bitrate, int samplerate);

}
