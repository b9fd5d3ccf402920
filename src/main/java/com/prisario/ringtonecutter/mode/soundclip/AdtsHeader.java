/*
 * Holds the four fields AacFrameParser decodes from each seven-byte frame header.
 */
package com.prisario.ringtonecutter.mode.soundclip;

public class AdtsHeader {
    int syncWord;
    int sampleRateIndex;
    int channelConfig;
    int frameLength;
}
