/*
 * Builds ADTS AAC files from synthetic frames and checks what AudioFormatReader.create makes of
 * them: format, frame count, rate, per-frame amplitude, offsets and a byte-exact copy of a frame
 * range. A file holding a single frame, or one with no sync word at all, must give null instead of
 * a reader.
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

public class AacFrameParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * An ADTS frame: AAC LC, 44100 Hz (index 4), 2 channels, no CRC, of the given length; its
     * last byte is the amplitude byte the parser reads.
     */
    static byte[] frame(int length, int lastByte) {
        byte[] frame = new byte[length];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        frame[2] = (byte) 0x50;
        // The 13-bit frame length spans bytes 3 to 5: 0x80 carries the low bits of channel
        // configuration 2 and length >> 11 the top two length bits. For length 100, bytes 3 to 5
        // come out as 0x80, 0x0C and 0x9F.
        frame[3] = (byte) (0x80 | (length >> 11));
        frame[4] = (byte) (length >> 3);
        frame[5] = (byte) (((length & 7) << 5) | 0x1F);
        // With the 0x1F above, the buffer fullness field is all ones, and the last two bits of 0
        // mean one raw block in the frame.
        frame[6] = (byte) 0xFC;
        frame[length - 1] = (byte) lastByte;
        return frame;
    }

    static File write(File file, byte[]... parts) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        for (byte[] part : parts) {
            out.write(part);
        }
        out.close();
        return file;
    }

    @Test
    public void readsFramesAndCopiesThem() throws Exception {
        File file = write(folder.newFile("a.aac"), frame(100, 0), frame(60, -128), frame(80, 127));

        AudioFormatReader reader = AudioFormatReader.create(file.getPath());
        assertEquals("AAC", reader.getFormatName());
        assertEquals(3, reader.getFrameCount());
        assertEquals(44100, reader.getSampleRate());
        assertEquals(1024, reader.getSamplesPerFrame());
        // Each expected value is the frame's signed last byte plus 128: 0 gives 128, -128 gives 0
        // and 127 gives 255.
        assertArrayEquals(new int[] {128, 0, 255}, reader.getAmplitudes());
        assertEquals(160, reader.getFrameOffset(2));
        assertEquals(80, reader.getFrameSize(2));

        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        // Two frames starting at index 1 are copied, so the last argument is a count, and the
        // output must equal the second and third frames byte for byte.
        reader.writeFrames(copy, 1, 2);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(frame(60, -128));
        expected.write(frame(80, 127));
        assertArrayEquals(expected.toByteArray(), copy.toByteArray());
    }

    @Test
    public void rejectsSmallAndFramelessFiles() throws Exception {
        assertNull(AudioFormatReader.create(write(folder.newFile("small.aac"), frame(100, 0)).getPath()));
        assertNull(AudioFormatReader.create(write(folder.newFile("zero.aac"), new byte[200]).getPath()));
    }
}
