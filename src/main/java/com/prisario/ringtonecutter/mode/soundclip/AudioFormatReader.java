/*
 * create maps the file extension to a FormatFactory from the static table, builds a reader and
 * calls parse, which subclasses extend after this class stores the file. Once parsed, the frame
 * getters describe the file, and writeHeader followed by writeFrames copies a frame range into
 * another file of the same format. writeFrames reads through getFrameOffset and getFrameSize,
 * which subclasses override with real values.
 */
package com.prisario.ringtonecutter.mode.soundclip;

import base.common.util.DimenUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads a compressed audio file frame by frame without decoding it: the frame count, the frame
 * timing, one gain value per frame for the waveform, and where each frame lies in the file so a
 * range of frames can be copied into a new file of the same format.
 */
public abstract class AudioFormatReader {

    /**
     * Keyed by each factory's extensions; if two factories list the same one, the later in the
     * array wins.
     */
    private static final Map<String, FormatFactory> FACTORIES = new HashMap<String, FormatFactory>();

    static {
        FormatFactory[] factories = {Mp3Reader.createFormat(), AacFrameParser.createFormat(), AmrReader.createFormat()};
        for (FormatFactory factory : factories) {
            for (String extension : factory.getExtensions()) {
                FACTORIES.put(extension, factory);
            }
        }
    }

    protected File inputFile;

    /**
     * Picks the reader by the path's extension and parses the file; null when the extension is not
     * handled or the file cannot be parsed.
     */
    public static AudioFormatReader create(String path) {
        int dot = path.lastIndexOf('.');
        // Only the text after the last dot counts, lower-cased, so song.MP3 finds the same entry
        // as song.mp3; a path with no dot gets null.
        FormatFactory factory = dot < 0 ? null : FACTORIES.get(path.substring(dot + 1).toLowerCase(Locale.US));
        if (factory == null) {
            return null;
        }
        AudioFormatReader reader = factory.createReader();
        try {
            reader.parse(new File(path));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return reader;
    }

    public void parse(File inputFile) throws IOException {
        this.inputFile = inputFile;
    }

    public abstract int getBitrate();

    public abstract String getFormatName();

    public abstract int[] getAmplitudes();

    public abstract int getFrameCount();

    public abstract int getSampleRate();

    public abstract int getSamplesPerFrame();

    /**
     * Byte offset of a frame in the file, or -1 when the reader keeps no offsets.
     */
    public int getFrameOffset(int frame) {
        return -1;
    }

    public int getFrameSize(int frame) {
        return 0;
    }

    /**
     * Bytes a file of this format starts with before its first frame; none by default.
     */
    public void writeHeader(OutputStream out) throws IOException {
    }

    /**
     * Copies numFrames frames from startFrame on, unchanged, to out.
     */
    public void writeFrames(OutputStream out, int startFrame, int numFrames) throws IOException {
        RandomAccessFile file = new RandomAccessFile(inputFile, "r");
        try {
            byte[] buffer = new byte[8192];
            for (int i = startFrame; i < startFrame + numFrames; i++) {
                int size = getFrameSize(i);
                // Grown only when a frame is larger than the current buffer, so one array serves
                // the whole range.
                if (buffer.length < size) {
                    buffer = new byte[size];
                }
                // Each frame is fetched by its own offset, so bytes between frames, such as
                // container boxes, are not copied.
                file.seek(getFrameOffset(i));
                file.readFully(buffer, 0, size);
                out.write(buffer, 0, size);
            }
        } finally {
            DimenUtil.closeStream(file);
        }
    }

    /**
     * Length in milliseconds of the given number of frames.
     */
    public long getDuration(int numFrames) {
        // Multiplied in long before dividing; e.g. 50 frames of 160 samples at 8000 Hz give 50 *
        // 160 * 1000 / 8000 = 1000 ms.
        return (long) numFrames * getSamplesPerFrame() * 1000L / getSampleRate();
    }
}
