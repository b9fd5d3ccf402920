/*
 * Scans an AAC file made of ADTS frames and builds tables of byte offset, byte size and a one-byte
 * amplitude sample for each frame. parse drives the work: findNextFrame slides a seven-byte window
 * until a valid header sits at its start, and parseHeader unpacks that header into a shared
 * AdtsHeader. parse then skips the frame body, keeping the body's last byte as the amplitude. Both
 * loops advance the shared totalBytes field, so frame offsets match file positions. The getters
 * read the arrays that parse fills, so parse must succeed before they are called.
 */
package com.prisario.ringtonecutter.mode.soundclip;

import base.common.util.DimenUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AacFrameParser extends AudioFormatReader {

    /**
     * Indexed by the header's 4-bit sampling index; parseHeader accepts only indexes 0 to 12, the
     * range of this table.
     */
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    private int sampleRate;
    private int channelCount;
    private int fileSize;
    private int[] frameSizes;
    private int[] offsets;
    private int[] amplitudes;
    private int frameCount;
    /**
     * Bytes consumed from the stream so far, advanced by both findNextFrame and parse; after each
     * frame it equals that frame's end offset.
     */
    private int totalBytes;

    /**
     * The first read fills all of heap, and later reads top up only the bytes after those kept
     * from the last window. A window that starts with twelve set bits is parsed. A sync pattern
     * found further in stops the scan, and the bytes from it onward move to the front: sync at
     * start 3 keeps four bytes and reads three more. With no sync found, start ends at 6 and only
     * the last byte is kept, since it may begin a sync word. Returns false at end of stream or on
     * a read error.
     */
    private boolean findNextFrame(FileInputStream inputStream, AdtsHeader state, byte[] heap) {
        try {
            int posInHeap = 0;
            int sizeOfChunk = heap.length;
            while (inputStream.read(heap, posInHeap, sizeOfChunk) == sizeOfChunk) {
                totalBytes += sizeOfChunk;
                int start = 0;
                while (start < (heap.length - 1)) {
                    int combinedVal = (((heap[start]) << 8) | ((heap[start + 1]) & 0xFF)) & 0xFFFF;
                    // Masking with 0xFFF0 tests that the first byte is 0xFF and the high nibble of
                    // the second byte is 0xF.
                    if ((combinedVal & 0xFFF0) == 0xFFF0) {
                        if (start == 0) {
                            if (parseHeader(state, heap)) {
                                return true;
                            }
                        } else {
                            break;
                        }
                    }
                    ++start;
                }
                int remainingBytes = heap.length - start;
                if (remainingBytes > 0 && start > 0) {
                    for (int i = 0; i < remainingBytes; ++i) {
                        heap[i] = heap[i + start];
                    }
                }
                posInHeap = heap.length - start;
                sizeOfChunk = heap.length - posInHeap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unpacks a 12-bit sync, a 4-bit sampling index from byte 2, a 3-bit channel configuration
     * spanning bytes 2 and 3, and a 13-bit frame length spanning bytes 3 to 5. The header is
     * accepted only with a full sync word, an index inside SAMPLE_RATES and one to seven channels;
     * state is filled even when the header is rejected.
     */
    private boolean parseHeader(AdtsHeader state, byte[] data) {
        state.syncWord = ((data[0] & 0xFF) << 4) | ((data[1] & 0xF0) >> 4);
        byte b = data[1];
        b = data[1];
        b = data[1];
        b = data[2];
        state.sampleRateIndex = (data[2] & 0x3C) >> 2;
        b = data[2];
        state.channelConfig = ((data[2] & 0x01) << 2) | ((data[3] & 0xC0) >> 6);
        b = data[3];
        b = data[3];
        b = data[3];
        b = data[3];
        state.frameLength = ((data[3] & 0x03) << 11) | ((data[4] & 0xFF) << 3) | ((data[5] & 0xE0) >> 5);
        b = data[5];
        b = data[6];
        b = data[6];
        return state.syncWord == 0xFFF && state.sampleRateIndex <= 12 && state.channelConfig != 0 && state.channelConfig <= 7;

    }

    public static FormatFactory createFormat() {
        return new AacFormatFactory();
    }

    @Override
    public int getBitrate() {
        // Example: 44100 Hz with two channels gives 44100 * 2 * 2 / 1024 = 172 after integer
        // truncation.
        return (sampleRate * channelCount * 2) / 1024;
    }

    /**
     * Files under 128 bytes are rejected before opening. Any failure inside, including a short
     * skip or read and a file with no valid frame, is rethrown as an IOException without a
     * message, and the finally block closes the stream.
     */
    @Override
    public void parse(File inputFile) throws IOException {
        super.parse(inputFile);
        fileSize = (int) (inputFile.length());
        if (fileSize < 128) {
            throw new IOException("File too small to parse");
        }
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(inputFile);
            AdtsHeader parserContext = new AdtsHeader();
            byte[] heapArray = new byte[7];
            byte[] amplitudeHeap = new byte[1];
            frameCount = 0;
            boolean isSampleRateFixed = false;
            List<Integer> offsetList = new ArrayList<Integer>();
            List<Integer> frameSizeList = new ArrayList<Integer>();
            List<Integer> amplitudeList = new ArrayList<Integer>();
            while (findNextFrame(inputStream, parserContext, heapArray)) {
                if (!isSampleRateFixed) {
                    // Sample rate and channel count come from the first valid frame; later frames
                    // are not compared against them.
                    sampleRate = SAMPLE_RATES[parserContext.sampleRateIndex];
                    channelCount = parserContext.channelConfig;
                    isSampleRateFixed = true;
                }
                // Bytes left after the seven header bytes already read; skipping one fewer leaves
                // the stream on the frame's last byte. Example: frameLength 371 gives 364, so 363
                // bytes are skipped and the next is read.
                int byteCount = parserContext.frameLength - heapArray.length;
                if (inputStream.skip(byteCount - 1) != byteCount - 1) {
                    throw new IllegalStateException();
                }
                if (inputStream.read(amplitudeHeap, 0, 1) != 1) {
                    throw new IllegalStateException();
                }
                // totalBytes now points at the end of this frame, so subtracting frameLength below
                // yields its start offset.
                totalBytes += byteCount;
                // Shifts the signed byte range -128..127 to 0..255.
                int amplitudVal = amplitudeHeap[0] + 128;
                if (amplitudVal < 0) {
                    amplitudVal = 0;
                }
                if (amplitudVal > 255) {
                    amplitudVal = 255;
                }
                amplitudeList.add(amplitudVal);
                offsetList.add(totalBytes - parserContext.frameLength);
                frameSizeList.add(parserContext.frameLength);
                ++frameCount;
            }
            if (frameCount == 0) {
                throw new IllegalStateException("invalid aac format!");
            }
            offsets = new int[frameCount];
            frameSizes = new int[frameCount];
            amplitudes = new int[frameCount];
            for (int i = 0; i < frameCount; ++i) {
                offsets[i] = offsetList.get(i);
                frameSizes[i] = frameSizeList.get(i);
                amplitudes[i] = amplitudeList.get(i);
            }
        } catch (Exception ex) {
            throw new IOException();
        } finally {
            DimenUtil.closeStream(inputStream);
        }
    }

    @Override
    public String getFormatName() {
        return "AAC";
    }

    @Override
    public int[] getAmplitudes() {
        return amplitudes;
    }

    @Override
    public int getFrameCount() {
        return frameCount;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public int getSamplesPerFrame() {
        // Fixed at 1024 samples per frame rather than read from the header.
        return 1024;
    }

    @Override
    public int getFrameOffset(int frame) {
        // No bounds check: frame must be in 0..frameCount-1 after a successful parse.
        return offsets[frame];
    }

    @Override
    public int getFrameSize(int frame) {
        return frameSizes[frame];
    }

}
