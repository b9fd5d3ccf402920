/*
 * Builds MPEG-1 layer III files from fixed 417-byte frames that carry a chosen global gain,
 * together with an ID3v2 tag and junk bytes. The checks are that the reader skips the tag whole,
 * steps over junk between frames, reports each frame's gain as its amplitude and copies frame
 * ranges unchanged. frame is also used to build the SoundClipManagerTest source.
 */
package com.prisario.ringtonecutter.mode.soundclip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Mp3ReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * An MPEG 1 layer III frame, 128 kbps, 44100 Hz, stereo, no CRC: 417 bytes, with the global
     * gain of granule 0 at bit 41 after the header.
     */
    static byte[] frame(int gain) {
        // 144 × 128000 / 44100 rounds down to 417 with the padding bit clear.
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        // 0xFB is MPEG-1 layer III with no CRC; 0x90 is bitrate index 9 (128 kbps) with rate index
        // 0 (44100 Hz); 0x00 is stereo.
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = 0x00;
        for (int i = 0; i < 8; i++) {
            if (((gain >> (7 - i)) & 1) != 0) {
                // In stereo side info, the 9-bit main_data_begin, 3 private bits, 8 scfsi bits,
                // the 12-bit part2_3_length and the 9-bit big_values come first, which puts the
                // gain at bit 41. The gain is written high bit first, so i = 0 sets bit 73, which
                // is mask 0x40 in byte 9.
                int bit = 4 * 8 + 41 + i;
                frame[bit >> 3] |= (byte) (0x80 >> (bit & 7));
            }
        }
        return frame;
    }

    private String write(String name, ByteArrayOutputStream data) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            data.writeTo(out);
        }
        return file.getPath();
    }

    @Test
    public void skipsTagAndJunkAndCopiesFrames() throws Exception {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // An ID3v2.3 header with syncsafe size 0,0,0,5 gives a 5-byte body, so the tag is 15 bytes
        // long and frame 0 begins at 15.
        data.write(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 5, 1, 2, 3, 4, 5});
        data.write(frame(100));
        // Three bytes with no sync word, so frame 1 starts at 15 + 417 + 3.
        data.write(new byte[] {0, 0x12, 0x34});
        data.write(frame(200));
        data.write(frame(150));
        AudioFormatReader reader = AudioFormatReader.create(write("a.mp3", data));
        assertEquals("MP3", reader.getFormatName());
        assertEquals(3, reader.getFrameCount());
        assertEquals(44100, reader.getSampleRate());
        assertEquals(1152, reader.getSamplesPerFrame());
        assertEquals(128, reader.getBitrate());
        assertArrayEquals(new int[] {100, 200, 150}, reader.getAmplitudes());
        assertEquals(15, reader.getFrameOffset(0));
        assertEquals(15 + 417 + 3, reader.getFrameOffset(1));

        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        reader.writeFrames(copy, 1, 2);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(frame(200));
        expected.write(frame(150));
        assertArrayEquals(expected.toByteArray(), copy.toByteArray());
    }

    @Test
    public void aTagLongerThanTheReadBufferIsSkippedWhole() throws Exception {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // a 20000 byte tag body, as cover art gives
        data.write(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 1, 0x1C, 0x20});
        // The syncsafe size above is (1 << 14) + (0x1C << 7) + 0x20 = 16384 + 3584 + 32 = 20000,
        // so these zeros are the tag body and frame 0 begins at 10 + 20000.
        data.write(new byte[20000]);
        data.write(frame(100));
        data.write(frame(200));
        AudioFormatReader reader = AudioFormatReader.create(write("art.mp3", data));
        assertEquals(2, reader.getFrameCount());
        assertEquals(20010, reader.getFrameOffset(0));
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        reader.writeFrames(copy, 0, 2);
        assertEquals(2 * 417, copy.size());
    }
}
