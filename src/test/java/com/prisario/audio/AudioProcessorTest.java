/*
 * Exercises the merger, mixer, fade processor and format check of com.prisario.audio on WAV sine
 * tones made by TestAudio, and on MP3s the merger makes from those WAVs. Each job reports through
 * an Events listener on the main thread, and await idles the main looper until the job completes
 * or fails. Output is checked without decoding: frames reads each MP3 frame's side info into one
 * loudness number, seconds turns the frame count into a length, and at picks the frame at a given
 * time. That is enough to assert lengths, gaps of silence and fades.
 */
package com.prisario.audio;

import audio.ringtonemaker.ringtone.cutter.TestAudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Fade, merge, mix and format check through com.prisario.audio and the native stand-in libaudiobase,
 * on sound files made here: WAVs of sine tones, and an MP3 made from one by the merger.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioProcessorTest {
    /**
     * The rate of every WAV made here. seconds and at assume the MP3 output uses it too.
     */
    private static final int RATE = 44100;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** What the listeners got; the processor reports on the main thread. */
    static class Events extends AudioStateListenerAdapter {
        final List<Integer> progress = new ArrayList<>();
        /**
         * null means not reported yet, which is what await's loop tests. The Boolean is false when
         * a job ran to its end and true when it was cancelled.
         */
        Boolean completion;
        Integer errorCode;
        Integer errorCodeOnly;
        String errorPath;

        @Override
        public void onProgress(AudioProcessor processor, int position) {
            progress.add(position);
        }

        @Override
        public void onCompletion(AudioProcessor processor, boolean success) {
            completion = success;
        }

        @Override
        public void onError(AudioProcessor processor, int errorCode, String message) {
            this.errorCode = errorCode;
            errorPath = message;
        }

        @Override
        public void onErrorCode(AudioProcessor processor, int errorcode) {
            errorCodeOnly = errorcode;
        }

        /** Runs the main looper until the job ends. */
        Events await() throws InterruptedException {
            // Gives up after 30 s. A job that never ends then leaves completion and errorCode
            // null, and the test's asserts fail.
            long end = System.currentTimeMillis() + 30000;
            while (completion == null && errorCode == null && System.currentTimeMillis() < end) {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // events posted after the end would show up here
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            return this;
        }
    }

    /** A 16-bit stereo WAV at 44100 Hz of a sine tone. */
    private File wav(String name, double seconds, double freq) throws IOException {
        // Stereo at 44100 Hz; 16000 is passed to TestAudio.wav as it stands.
        return TestAudio.wav(tmp.newFile(name), RATE, 2, seconds, freq, 16000);
    }

    private Events merge(File out, String... paths) throws InterruptedException {
        AudioMerger merger = new AudioMerger();
        Events events = new Events();
        merger.addOnStateListener(events);
        for (String path : paths)
            merger.addSource(path);
        merger.start(out.getPath());
        return events.await();
    }

    /** An MP3 of a sine tone, made from a WAV by the merger. */
    private File mp3(String name, double seconds, double freq) throws Exception {
        File out = new File(tmp.getRoot(), name);
        // Merging a single WAV into an ".mp3" path gives an MP3 of the same tone; FALSE means the
        // job ran to its end.
        assertEquals(Boolean.FALSE, merge(out, wav(name + ".wav", seconds, freq).getPath()).completion);
        return out;
    }

    /**
     * Per MPEG-1 Layer III frame of an MP3 file, a loudness figure read from its side info: the
     * largest global gain of the granules that carry data (0 when none does).
     */
    static List<Integer> frames(File file) throws IOException {
        byte[] b = Files.readAllBytes(file.toPath());
        List<Integer> frames = new ArrayList<>();
        int pos = 0;
        if (b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3')
            pos = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f));
        // Bitrates in kbps for MPEG-1 Layer III, indexed by the header's 4-bit bitrate field.
        // Sample rates are indexed by its 2-bit field.
        int[] bitrates = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        int[] rates = {44100, 48000, 32000};
        while (pos + 4 <= b.length) {
            int h = (b[pos] & 0xff) << 24 | (b[pos + 1] & 0xff) << 16 | (b[pos + 2] & 0xff) << 8 | (b[pos + 3] & 0xff);
            // The mask keeps the 11 sync bits, the version and the layer, but not the protection
            // bit. The loop stops at the first position that is not a frame header, such as
            // trailing tag data.
            if ((h & 0xfffe0000) != 0xfffa0000) // sync, MPEG-1, Layer III
                break;
            // Frame bytes are 144000 × kbps / rate, plus the padding bit. For example, 128 kbps at
            // 44100 Hz gives 18432000 / 44100 = 417, or 418 when padded.
            int length = 144000 * bitrates[(h >> 12) & 15] / rates[(h >> 10) & 3] + ((h >> 9) & 1);
            boolean mono = ((h >> 6) & 3) == 3;
            // Side info starts right after the 4-byte header. When the protection bit is 0, a
            // 2-byte CRC comes first. Precedence makes this ((h >> 16) & 1) ^ 1, which is 1 only
            // when a CRC is present.
            int side = pos + 4 + ((h >> 16) & 1 ^ 1) * 2;
            int channels = mono ? 1 : 2;
            // A Xing or Info tag sits right after the side info: 17 bytes in for mono, 32 for
            // stereo. That frame carries no audio and is not counted, though pos still moves past
            // it.
            String tag = new String(b, side + (mono ? 17 : 32), 4, "ISO-8859-1");
            if (!tag.equals("Xing") && !tag.equals("Info")) {
                // Skips main_data_begin (9 bits), the private bits (5 for mono, 3 for stereo) and
                // 4 scfsi bits per channel: 18 bits for mono, 20 for stereo. Each granule and
                // channel block that follows is 59 bits, with part2_3_length in its first 12 bits
                // and global_gain at offset 21.
                long bit = (long) side * 8 + (mono ? 18 : 20);
                int loudness = 0;
                for (int gr = 0; gr < 2; gr++) {
                    for (int ch = 0; ch < channels; ch++) {
                        int part23 = bits(b, bit, 12);
                        int gain = bits(b, bit + 21, 8);
                        // A block whose part2_3_length is 0 holds no audio data. Its gain is
                        // ignored, so a silent frame scores 0.
                        if (part23 > 0)
                            loudness = Math.max(loudness, gain);
                        bit += 59;
                    }
                }
                frames.add(loudness);
            }
            pos += length;
        }
        return frames;
    }

    /**
     * Reads count bits most-significant first, starting at an absolute bit offset, and may cross
     * byte boundaries.
     */
    private static int bits(byte[] b, long bit, int count) {
        int v = 0;
        for (int i = 0; i < count; i++, bit++)
            v = v << 1 | (b[(int) (bit >> 3)] >> (7 - (int) (bit & 7))) & 1;
        return v;
    }

    private static double seconds(List<Integer> frames) {
        // Each MPEG-1 Layer III frame holds 1152 samples. For example, 95 frames give 95 × 1152 /
        // 44100 ≈ 2.48 s.
        return frames.size() * 1152.0 / RATE;
    }

    /** Loudness of the frame at time t. */
    private static int at(List<Integer> frames, double t) {
        // For example, t = 1.25 gives 1.25 × 44100 / 1152 ≈ 47.85, which truncates to frame 47.
        return frames.get((int) (t * RATE / 1152));
    }

    @Test
    public void mergeGivesOneMp3AsLongAsItsSources() throws Exception {
        File out = new File(tmp.getRoot(), "merged.mp3");
        // The sources last 1.0 s and 1.5 s, so the output should be about 2.5 s. The 0.1 s
        // tolerance is about 3.8 frames.
        Events events = merge(out, wav("a.wav", 1.0, 440).getPath(), mp3("b.mp3", 1.5, 880).getPath());

        assertEquals(Boolean.FALSE, events.completion); // false: done, not cancelled
        // The last progress report should be 100.
        assertEquals(100, (int) events.progress.get(events.progress.size() - 1));
        assertEquals(2.5, seconds(frames(out)), 0.1);
    }

    @Test
    public void mixOverlaysSourcesFromTheirOffsets() throws Exception {
        File out = new File(tmp.getRoot(), "mixed.mp3");
        AudioMixer mixer = new AudioMixer();
        Events events = new Events();
        mixer.addOnStateListener(events);
        mixer.addSource(wav("a.wav", 2.0, 440).getPath(), 0, 1000, 1.0); // cut to its first second
        // The second source starts at 1500 ms: tone from 0 to 1 s, silence from 1 to 1.5 s, then
        // the second tone from 1.5 to 2.5 s. The -1 and 0.8 are passed as they stand.
        mixer.addSource(mp3("b.mp3", 1.0, 880).getPath(), 1500, -1, 0.8);
        mixer.start(out.getPath());
        events.await();

        assertEquals(Boolean.FALSE, events.completion);
        List<Integer> frames = frames(out);
        assertEquals(2.5, seconds(frames), 0.1);
        assertTrue(at(frames, 0.5) > 100); // the first source
        // Frames in the gap carry no data, so frames scores them 0.
        assertEquals(0, at(frames, 1.25)); // silence between them
        assertTrue(at(frames, 2.0) > 100); // the second source
    }

    @Test
    public void fadeMakesStartAndEndQuiet() throws Exception {
        File out = new File(tmp.getRoot(), "faded.mp3");
        AudioFadeProcessor fade = new AudioFadeProcessor();
        Events events = new Events();
        fade.addOnStateListener(events);
        fade.setFadeIn(1.0);
        fade.setFadeOut(1.0);
        fade.process(wav("tone.wav", 4.0, 440).getPath(), out.getPath());
        events.await();

        assertEquals(Boolean.FALSE, events.completion);
        List<Integer> frames = frames(out);
        assertEquals(4.0, seconds(frames), 0.1);
        int middle = at(frames, 2.0);
        // global gain steps are 1.5 dB: 10 steps is 15 dB quieter
        assertTrue(at(frames, 0.1) < middle - 10);
        assertTrue(at(frames, 3.9) < middle - 10);
    }

    @Test
    public void checkForSupportOpensSoundFilesOnly() throws Exception {
        File text = tmp.newFile("notes.txt");
        Files.write(text.toPath(), "not a sound".getBytes("UTF-8"));

        // Asks whether the file opens as sound at 44100 Hz with 2 channels. A text file has to
        // fail the check.
        assertTrue(AudioUtils.checkForSupport(wav("a.wav", 0.5, 440).getPath(), 44100, 2));
        assertTrue(AudioUtils.checkForSupport(mp3("b.mp3", 0.5, 440).getPath(), 44100, 2));
        assertFalse(AudioUtils.checkForSupport(text.getPath(), 44100, 2));
    }

    @Test
    public void missingInputEndsInFileNotFoundWithItsPath() throws Exception {
        File out = new File(tmp.getRoot(), "merged.mp3");
        String missing = new File(tmp.getRoot(), "gone.mp3").getPath();
        Events events = merge(out, wav("a.wav", 0.5, 440).getPath(), missing);

        assertEquals(AudioProcessor.ERROR_FILE_NOT_FOUND, (int) events.errorCode);
        assertEquals(AudioProcessor.ERROR_FILE_NOT_FOUND, (int) events.errorCodeOnly);
        assertEquals(missing, events.errorPath);
        // A job that ends in an error reports no completion and leaves no output file.
        assertNull(events.completion);
        assertFalse(out.exists());
    }

    @Test
    public void cancelEndsALongJobAsCancelled() throws Exception {
        File out = new File(tmp.getRoot(), "merged.mp3");
        AudioMerger merger = new AudioMerger();
        Events events = new Events();
        merger.addOnStateListener(events);
        merger.addSource(wav("long.wav", 20.0, 440).getPath());
        // A 20 s source keeps the job running long enough for the cancel on the next line to land
        // before it ends.
        merger.start(out.getPath());
        merger.cancel();
        events.await();

        assertEquals(Boolean.TRUE, events.completion); // true: cancelled, as the listeners read it
        assertNull(events.errorCode);
        assertFalse(out.exists());
    }
}
