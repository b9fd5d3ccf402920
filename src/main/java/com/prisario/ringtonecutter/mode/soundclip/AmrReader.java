/*
 * parse finds where frames start and end, walks them by reading each header byte and looking up
 * its size for narrow or wide band, and records each frame's offset, size and an amplitude. These
 * arrays back the getters and the base writeFrames; writeHeader writes the matching magic first,
 * so a copied range forms a raw AMR stream. The getters assume parse succeeded.
 */
package com.prisario.ringtonecutter.mode.soundclip;

import base.common.util.DimenUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads AMR (narrow or wide band) frame by frame, either from a raw file that starts with its
 * "#!AMR" magic or from the media data box of a 3GPP file. Written ranges are raw AMR files.
 */
public class AmrReader extends AudioFormatReader {

    private static final byte[] MAGIC_NB = "#!AMR\n".getBytes();
    private static final byte[] MAGIC_WB = "#!AMR-WB\n".getBytes();
    /**
     * Payload bytes after the one byte frame header, by frame type; 15 is "no data".
     */
    private static final int[] SIZES_NB = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
    private static final int[] SIZES_WB = {17, 23, 32, 36, 40, 46, 50, 58, 60, 5, 0, 0, 0, 0, 0, 0};

    private boolean wideBand;
    private int frameCount;
    private int[] offsets;
    private int[] frameSizes;
    private int[] amplitudes;
    private long totalBytes;

    public static FormatFactory createFormat() {
        return new AmrFormatFactory();
    }

    @Override
    public void parse(File inputFile) throws IOException {
        super.parse(inputFile);
        RandomAccessFile file = new RandomAccessFile(inputFile, "r");
        try {
            long start;
            long end = file.length();
            byte[] head = new byte[9];
            // A file shorter than 9 bytes leaves the rest of head zero, and the magic checks
            // compare against those zeros.
            file.readFully(head, 0, Math.min(9, (int) end));
            if (startsWith(head, MAGIC_WB)) {
                wideBand = true;
                // start is the byte right after the magic: 9 for wide band, 6 for narrow band.
                start = MAGIC_WB.length;
            } else if (startsWith(head, MAGIC_NB)) {
                start = MAGIC_NB.length;
            } else {
                // 3GPP: boxes of a 4 byte size and 4 byte type; the frames are the body of "mdat".
                start = -1;
                long box = 0;
                while (box + 8 <= end) {
                    file.seek(box);
                    // Read as unsigned 32 bits so large sizes do not turn negative.
                    long size = file.readInt() & 0xFFFFFFFFL;
                    byte[] type = new byte[4];
                    file.readFully(type);
                    // A size under 8 cannot hold its own header and would stop the walk from
                    // advancing, so scanning ends and the file is rejected.
                    if (size < 8) {
                        break;
                    }
                    if ("mdat".equals(new String(type))) {
                        start = box + 8;
                        // Frames stop at the end of mdat, or at the file end if the box claims
                        // more.
                        end = Math.min(end, box + size);
                        break;
                    }
                    box += size;
                }
                if (start < 0) {
                    throw new IOException("invalid amr format!");
                }
            }
            int[] sizes = wideBand ? SIZES_WB : SIZES_NB;
            List<int[]> frames = new ArrayList<int[]>();
            long pos = start;
            byte[] frame = new byte[64];
            while (pos < end) {
                file.seek(pos);
                int header = file.read();
                // The frame type is bits 3 to 6 of the header; e.g. header 0x3C gives type 7 and 1
                // + 31 = 32 bytes for a narrow band frame.
                int frameSize = 1 + sizes[(header >> 3) & 0x0F];
                // A truncated last frame is dropped instead of read past the end.
                if (pos + frameSize > end) {
                    break;
                }
                // The payload fills frame from index 1, so frame[frameSize - 1] is its last byte.
                file.readFully(frame, 1, frameSize - 1);
                int type = (header >> 3) & 0x0F;
                // Comfort noise and empty frames are silence; for speech frames the last byte,
                // shifted to 0..255, stands for the amplitude as in AacFrameParser.
                int amplitude = type >= (wideBand ? 9 : 8) || frameSize == 1 ? 0 : frame[frameSize - 1] + 128;
                frames.add(new int[] {(int) pos, frameSize, amplitude});
                totalBytes += frameSize;
                pos += frameSize;
            }
            frameCount = frames.size();
            // A file with a valid start but no whole frame is rejected, which also keeps
            // getBitrate from dividing by zero.
            if (frameCount == 0) {
                throw new IOException("invalid amr format!");
            }
            offsets = new int[frameCount];
            frameSizes = new int[frameCount];
            amplitudes = new int[frameCount];
            for (int i = 0; i < frameCount; i++) {
                offsets[i] = frames.get(i)[0];
                frameSizes[i] = frames.get(i)[1];
                amplitudes[i] = frames.get(i)[2];
            }
        } finally {
            DimenUtil.closeStream(file);
        }
    }

    private static boolean startsWith(byte[] data, byte[] prefix) {
        for (int i = 0; i < prefix.length; i++) {
            if (data[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void writeHeader(OutputStream out) throws IOException {
        // Only the magic is written; copied frames follow it directly.
        out.write(wideBand ? MAGIC_WB : MAGIC_NB);
    }

    @Override
    public int getBitrate() {
        // Bytes per second over 125 gives kbps; each frame lasts 20 ms.
        return (int) (totalBytes * 50 / frameCount / 125);
    }

    @Override
    public String getFormatName() {
        return wideBand ? "AMR-WB" : "AMR";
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
        return wideBand ? 16000 : 8000;
    }

    @Override
    public int getSamplesPerFrame() {
        // 160 samples at 8000 Hz and 320 at 16000 Hz both give 20 ms frames.
        return wideBand ? 320 : 160;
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
