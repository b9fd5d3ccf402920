/*
 * Scans an MP3 file once and records, for every frame, its byte offset, byte length, a gain value
 * and its bitrate. parseHeader checks a header and returns the frame length, fixing the sample
 * rate and samples per frame from the first valid header. When it returns 0, the scan slides
 * forward one byte until a header matches. Only the first kept frame is tested for an Xing, Info
 * or VBRI tag. parse fills the arrays that the getters return, so it must run before any of them.
 */
package com.prisario.ringtonecutter.mode.soundclip;

import base.common.util.DimenUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads MPEG audio layer III frame by frame: an ID3v2 tag at the start is skipped, each header
 * gives the frame length, and the global gain of the first granule is the frame's amplitude.
 */
public class Mp3Reader extends AudioFormatReader {

    /**
     * Bitrates in kbps indexed by the header's 4-bit index; V2 serves MPEG 2 and 2.5. Indexes 0
     * and 15 map to 0, which parseHeader rejects.
     */
    private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
    private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0};
    /**
     * MPEG 1 rates; parseHeader halves them for MPEG 2 and quarters them for MPEG 2.5.
     */
    private static final int[] SAMPLE_RATES_V1 = {44100, 48000, 32000, 0};

    /**
     * sampleRate and samplesPerFrame are fixed by the first valid header and are 0 until then.
     */
    private int sampleRate;
    private int samplesPerFrame;
    private int frameCount;
    private int[] offsets;
    private int[] frameSizes;
    private int[] amplitudes;
    /**
     * Sum of kbps over all frames, for the average in getBitrate.
     */
    private long bitrateSum;

    public static FormatFactory createFormat() {
        return new Mp3FormatFactory();
    }

    @Override
    public void parse(File inputFile) throws IOException {
        super.parse(inputFile);
        // Each entry is byte offset, frame length, global gain and bitrate in kbps.
        List<int[]> frames = new ArrayList<int[]>();
        InputStream in = new BufferedInputStream(new FileInputStream(inputFile));
        try {
            byte[] header = new byte[4];
            byte[] rest = new byte[2048];
            // pos stays the file offset of header[0] throughout the scan.
            int pos = 0;
            if (readFully(in, header, 0, 4) < 4) {
                throw new IOException("File too small to parse");
            }
            // ID3v2: "ID3", version, flags, then a 4 byte synchsafe size of the tag body.
            if (header[0] == 'I' && header[1] == 'D' && header[2] == '3') {
                byte[] size = new byte[6];
                readFully(in, size, 0, 6);
                // Synchsafe sizes use 7 bits per byte: bytes 0, 0, 2, 1 give 2·128 + 1 = 257, so
                // audio starts at 10 + 257 = 267.
                int tagSize = ((size[2] & 0x7F) << 21) | ((size[3] & 0x7F) << 14) | ((size[4] & 0x7F) << 7) | (size[5] & 0x7F);
                long skipped = 0;
                while (skipped < tagSize) {
                    long n = in.skip(tagSize - skipped);
                    // skip may return 0 before the end of the file; reading one byte tells end of
                    // file from a stall and advances one byte.
                    if (n <= 0) {
                        if (in.read() < 0) {
                            break;
                        }
                        n = 1;
                    }
                    skipped += n;
                }
                pos = 10 + tagSize;
                if (readFully(in, header, 0, 4) < 4) {
                    throw new IOException("No frames");
                }
            }
            while (true) {
                int frameSize = parseHeader(header);
                if (frameSize <= 0) {
                    // Not a frame start: slide one byte on and look again.
                    header[0] = header[1];
                    header[1] = header[2];
                    header[2] = header[3];
                    int b = in.read();
                    if (b < 0) {
                        break;
                    }
                    header[3] = (byte) b;
                    // Keeps pos matched to the byte now in header[0].
                    pos++;
                    continue;
                }
                // rest grows to fit the largest frame; frameSize counts the 4 header bytes, which
                // are not read again.
                if (rest.length < frameSize) {
                    rest = new byte[frameSize];
                }
                int read = readFully(in, rest, 0, frameSize - 4);
                if (read < frameSize - 4) {
                    // A frame cut short by the end of the file is dropped and ends the scan.
                    break;
                }
                // A Xing/Info or VBRI frame before the audio states the stream's length; it is
                // no audio, so it is neither counted nor copied into a new file.
                if (!frames.isEmpty() || !isInfoFrame(header, rest)) {
                    frames.add(new int[] {pos, frameSize, globalGain(header, rest), bitrate(header)});
                }
                pos += frameSize;
                if (readFully(in, header, 0, 4) < 4) {
                    break;
                }
            }
        } finally {
            DimenUtil.closeStream(in);
        }
        frameCount = frames.size();
        // Also thrown when no header ever matched, as for a file of another format.
        if (frameCount == 0) {
            throw new IOException("invalid mp3 format!");
        }
        offsets = new int[frameCount];
        frameSizes = new int[frameCount];
        amplitudes = new int[frameCount];
        for (int i = 0; i < frameCount; i++) {
            int[] frame = frames.get(i);
            offsets[i] = frame[0];
            frameSizes[i] = frame[1];
            amplitudes[i] = frame[2];
            bitrateSum += frame[3];
        }
    }

    private static int readFully(InputStream in, byte[] buffer, int offset, int length) throws IOException {
        int total = 0;
        while (total < length) {
            int read = in.read(buffer, offset + total, length - total);
            if (read < 0) {
                break;
            }
            total += read;
        }
        return total;
    }

    private static int version(byte[] h) {
        // 3 is MPEG 1, 2 is MPEG 2, 0 is MPEG 2.5; 1 is reserved.
        return (h[1] >> 3) & 0x03;
    }

    private static int bitrate(byte[] h) {
        int index = (h[2] >> 4) & 0x0F;
        return version(h) == 3 ? BITRATES_V1[index] : BITRATES_V2[index];
    }

    /**
     * Frame length in bytes for a valid layer III header, otherwise 0. The first valid header fixes
     * the sample rate; later headers with another rate are not frames of this stream.
     */
    private int parseHeader(byte[] h) {
        // The 11 sync bits: all of byte 0 and the top 3 bits of byte 1.
        if ((h[0] & 0xFF) != 0xFF || (h[1] & 0xE0) != 0xE0) {
            return 0;
        }
        int version = version(h);
        int layer = (h[1] >> 1) & 0x03;
        int rateIndex = (h[2] >> 2) & 0x03;
        int bitrate = bitrate(h);
        // Layer bits 01 mean layer III. A reserved version, a reserved rate index and bitrate
        // index 0 or 15 are rejected.
        if (version == 1 || layer != 1 || rateIndex == 3 || bitrate == 0) {
            return 0;
        }
        int rate = SAMPLE_RATES_V1[rateIndex];
        if (version == 2) {
            rate /= 2;
        } else if (version == 0) {
            rate /= 4;
        }
        if (sampleRate == 0) {
            sampleRate = rate;
            // A layer III frame holds 1152 samples in MPEG 1 and 576 in MPEG 2 and 2.5.
            samplesPerFrame = version == 3 ? 1152 : 576;
        } else if (rate != sampleRate) {
            return 0;
        }
        int padding = (h[2] >> 1) & 0x01;
        // Example, MPEG 1 at 128 kbps and 44100 Hz: 144·128·1000/44100 = 417 after integer
        // division, 418 with padding. The largest product, 144·320·1000, fits an int.
        return (version == 3 ? 144 : 72) * bitrate * 1000 / rate + padding;
    }

    /**
     * Whether the frame holds a Xing or Info tag right after its side information, or a VBRI tag
     * 32 bytes after its header.
     */
    private static boolean isInfoFrame(byte[] h, byte[] body) {
        boolean mono = ((h[3] >> 6) & 0x03) == 3;
        // Offset into body, which starts after the 4-byte header: 2 CRC bytes when the protection
        // bit is 0, plus side info of 17 (mono) or 32 bytes in MPEG 1, 9 or 17 in MPEG 2 and 2.5.
        // MPEG 1 stereo without CRC puts the tag at body byte 32.
        int side = ((h[1] & 0x01) == 0 ? 2 : 0) + (version(h) == 3 ? (mono ? 17 : 32) : (mono ? 9 : 17));
        String tag = new String(body, side, 4, StandardCharsets.ISO_8859_1);
        return tag.equals("Xing") || tag.equals("Info") || new String(body, 32, 4, StandardCharsets.ISO_8859_1).equals("VBRI");
    }

    /**
     * The 8 bit global gain of granule 0, channel 0, read from the side information that follows
     * the header (and its CRC when present).
     */
    private static int globalGain(byte[] h, byte[] body) {
        boolean mono = ((h[3] >> 6) & 0x03) == 3;
        // Bit counter from the start of body; 16 skips the CRC.
        int bit = (h[1] & 0x01) == 0 ? 16 : 0;
        if (version(h) == 3) {
            // main_data_begin 9, private bits 5 or 3, scfsi 4 or 8.
            bit += 9 + (mono ? 5 : 3) + (mono ? 4 : 8);
        } else {
            // main_data_begin 8, private bits 1 or 2.
            bit += 8 + (mono ? 1 : 2);
        }
        // part2_3_length 12, big_values 9.
        bit += 21;
        int value = 0;
        for (int i = 0; i < 8; i++, bit++) {
            // Takes 8 bits MSB first across byte boundaries. MPEG 1 stereo without CRC gives 9 + 3
            // + 8 + 21 = 41, so bits 41 to 48: the last 7 bits of byte 5 and the first of byte 6.
            value = (value << 1) | ((body[bit >> 3] >> (7 - (bit & 7))) & 0x01);
        }
        return value;
    }

    @Override
    public int getBitrate() {
        // Average in kbps; a finished parse leaves frameCount above 0. Frames of 128, 128 and 192
        // give 448 / 3 = 149.
        return (int) (bitrateSum / frameCount);
    }

    @Override
    public String getFormatName() {
        return "MP3";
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
        return samplesPerFrame;
    }

    @Override
    public int getFrameOffset(int frame) {
        return offsets[frame];
    }

    @Override
    public int getFrameSize(int frame) {
        return frameSizes[frame];
    }
}
