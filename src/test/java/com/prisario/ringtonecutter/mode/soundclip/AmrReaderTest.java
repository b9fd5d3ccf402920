/*
 * Checks the AMR reader on raw files that begin with the "#!AMR\n" magic and on 3GP files whose
 * frames lie inside an mdat box: frame count, rate, per-frame amplitude and offsets, and
 * rebuilding a raw file from the header and a frame range.
 */
package com.prisario.ringtonecutter.mode.soundclip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AmrReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A 12.2 kbps speech frame (type 7): one header byte and 31 payload bytes.
     */
    static byte[] speech(int lastByte) {
        byte[] frame = new byte[32];
        // 0x3C holds frame type 7 in bits 3 to 6, with the quality bit set.
        frame[0] = 0x3C;
        frame[31] = (byte) lastByte;
        return frame;
    }

    /**
     * 0x7C is frame type 15, no data: a header byte with no payload after it.
     */
    static final byte[] NO_DATA = {0x7C};

    static File write(File file, byte[]... parts) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        for (byte[] part : parts) {
            out.write(part);
        }
        out.close();
        return file;
    }

    @Test
    public void readsRawAmrAndWritesRawAmr() throws Exception {
        File file = write(folder.newFile("a.amr"), "#!AMR\n".getBytes(), speech(10), NO_DATA, speech(-10));

        AudioFormatReader reader = AudioFormatReader.create(file.getPath());
        assertEquals("AMR", reader.getFormatName());
        assertEquals(3, reader.getFrameCount());
        assertEquals(8000, reader.getSampleRate());
        assertEquals(160, reader.getSamplesPerFrame());
        // Speech frames give 128 plus their signed last byte, so 10 gives 138 and -10 gives 118,
        // while the no-data frame gives 0.
        assertArrayEquals(new int[] {138, 0, 118}, reader.getAmplitudes());
        assertEquals(6 + 32 + 1, reader.getFrameOffset(2));

        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        // writeHeader puts the magic first, so the magic followed by frames 1 and 2 makes a
        // complete raw AMR file.
        reader.writeHeader(copy);
        reader.writeFrames(copy, 1, 2);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write("#!AMR\n".getBytes());
        expected.write(NO_DATA);
        expected.write(speech(-10));
        assertArrayEquals(expected.toByteArray(), copy.toByteArray());
    }

    @Test
    public void readsFramesFromThe3gpMediaBox() throws Exception {
        byte[] ftyp = {0, 0, 0, 16, 'f', 't', 'y', 'p', '3', 'g', 'p', '4', 0, 0, 0, 0};
        // The mdat size, 8 + 32 + 32, covers only its own header and the two speech frames, so the
        // moov box after it is not read as frames.
        byte[] mdat = {0, 0, 0, 8 + 32 + 32, 'm', 'd', 'a', 't'};
        byte[] moov = {0, 0, 0, 8, 'm', 'o', 'o', 'v'};
        File file = write(folder.newFile("a.3gp"), ftyp, mdat, speech(1), speech(2), moov);

        AudioFormatReader reader = AudioFormatReader.create(file.getPath());
        assertEquals(2, reader.getFrameCount());
        // Frame 0 starts after the 16-byte ftyp box and the 8-byte mdat header.
        assertEquals(16 + 8, reader.getFrameOffset(0));
        // A 3GP file with no mdat box gives null.
        assertNull(AudioFormatReader.create(write(folder.newFile("b.3gp"), ftyp, moov).getPath()));
    }

    @Test
    public void unknownExtensionHasNoReader() throws Exception {
        assertNull(AudioFormatReader.create(write(folder.newFile("a.wav"), "#!AMR\n".getBytes(), speech(0)).getPath()));
    }
}
