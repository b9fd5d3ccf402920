/*
 * Makes sound files for tests. wav() writes a 44-byte RIFF header followed by 16-bit little-endian
 * PCM samples of a sine wave, with the same sample on every channel. mp3() passes that file
 * through the app's AudioMerger and waits for its completion callback, with a time limit.
 */
package audio.ringtonemaker.ringtone.cutter;

import com.prisario.audio.AudioMerger;
import com.prisario.audio.AudioProcessor;
import com.prisario.audio.AudioStateListenerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Sound files for tests: sine tones written as 16-bit WAV, made into MP3 by the app's own merger. */
public final class TestAudio {

    private TestAudio() {
    }

    /** A 16-bit WAV of a sine tone (0 Hz: silence), the same on every channel. */
    public static File wav(File file, int rate, int channels, double seconds, double freq,
            int amplitude) throws IOException {
        // The frame count is truncated: 1.5 s at 44100 Hz gives 66150 frames.
        int frames = (int) (seconds * rate);
        // Each sample takes 2 bytes, so 3 s of mono at 44100 Hz is 132300 frames and 264600 bytes.
        int bytes = frames * channels * 2;
        ByteBuffer wav = ByteBuffer.allocate(44 + bytes).order(ByteOrder.LITTLE_ENDIAN);
        // Header fields in order: the RIFF size (36 plus the data bytes, 264636 in the example
        // above), the fmt chunk length 16, PCM format 1, the channel count, the sample rate, the
        // byte rate (88200 for mono at 44100 Hz), the block align, 16 bits per sample, then the
        // data length.
        wav.put("RIFF".getBytes()).putInt(36 + bytes).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(rate)
                .putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                .put("data".getBytes()).putInt(bytes);
        for (int i = 0; i < frames; i++) {
            // The amplitude has to stay within the 16-bit range for the short cast to keep the
            // value.
            short v = (short) (Math.sin(2 * Math.PI * freq * i / rate) * amplitude);
            for (int c = 0; c < channels; c++) {
                wav.putShort(v);
            }
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        return file;
    }

    /** The app's AudioMerger turns one sound file into an MP3; returns once it is written. */
    public static File mp3(File source, File mp3) throws InterruptedException {
        // A one-element array lets the anonymous listener set a flag that the waiting loop can
        // read.
        final boolean[] done = {false};
        AudioMerger merger = new AudioMerger();
        merger.addOnStateListener(new AudioStateListenerAdapter() {
            @Override
            public void onCompletion(AudioProcessor processor, boolean cancelled) {
                done[0] = true;
            }
        });
        merger.addSource(source.getPath());
        merger.start(mp3.getPath());
        // The wait runs at most 400 rounds, each an AppFlow.idle(50) and a 20 ms sleep, so a
        // completion that arrives through idling can be delivered.
        for (int i = 0; i < 400 && !done[0]; i++) {
            AppFlow.idle(50);
            Thread.sleep(20);
        }
        if (!done[0]) {
            throw new AssertionError("no MP3 made from " + source);
        }
        return mp3;
    }
}
