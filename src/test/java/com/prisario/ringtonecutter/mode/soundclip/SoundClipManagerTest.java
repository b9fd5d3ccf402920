/*
 * Runs SoundClipManager under Robolectric on a 100-frame MP3 in which frame i has gain i, so the
 * amplitudes of any output file show which source frames it holds. An AudioWaveView measured at
 * 100 pixels gives the pixel selection that prepareClip turns into frames. The manager is one
 * shared instance whose static isCopy and isPaste flags the tests reset themselves.
 */
package com.prisario.ringtonecutter.mode.soundclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.prisario.ringtonecutter.entity.AudioEntity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundClipManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AudioWaveView waveView;
    private File source;

    /**
     * 100 MP3 frames, frame i with gain i; at 44100 Hz a frame lasts 1152 / 44100 s, so the file
     * is about 2.6 s long.
     */
    @Before
    public void setUp() throws Exception {
        source = folder.newFile("song.mp3");
        FileOutputStream out = new FileOutputStream(source);
        for (int i = 0; i < 100; i++) {
            out.write(Mp3ReaderTest.frame(i));
        }
        out.close();
        waveView = new AudioWaveView(RuntimeEnvironment.getApplication(), null);
        waveView.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        waveView.setSoundFile(AudioFormatReader.create(source.getPath()), 2, false);
        SoundClipManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private int[] gainsOf(File file) {
        // The MP3 reader reports each frame's global gain, so this gives back the source frame
        // numbers.
        return AudioFormatReader.create(file.getPath()).getAmplitudes();
    }

    @Test
    public void trimKeepsTheSelectionAndMiddleRemovesIt() throws Exception {
        // Level 3 (1 pixel per frame) is the first at which 100 frames fill 100 pixels.
        assertEquals(100, waveView.getMaxPos());
        SoundClipManager manager = SoundClipManager.getInstance();
        // At one pixel per frame, pixels 10 to 30 select frames 10 to 29, which is twenty frames.
        manager.prepareClip(0, "ring", folder.getRoot() + "/ring.mp3", waveView, 10, 30);

        SaveResult trim = manager.save(0, new File(folder.getRoot(), "trim.mp3"));
        int[] gains = gainsOf(new File(trim.path));
        assertEquals(20, gains.length);
        assertEquals(10, gains[0]);
        // 20 × 1152 × 1000 / 44100 in long arithmetic truncates to 522 ms.
        assertEquals(20 * 1152 * 1000L / 44100, trim.duration);

        // The same prepared clip saved with 1 drops frames 10 to 29: 80 frames remain, and frame 9
        // is followed directly by frame 30.
        SaveResult middle = manager.save(1, new File(folder.getRoot(), "middle.mp3"));
        gains = gainsOf(new File(middle.path));
        assertEquals(80, gains.length);
        assertEquals(9, gains[9]);
        assertEquals(30, gains[10]);
    }

    @Test
    public void copyThenPasteInsertsTheClipAtTheSelectionStart() throws Exception {
        SoundClipManager manager = SoundClipManager.getInstance();
        // release empties the shared clipboard, which an earlier test may have filled.
        manager.release();
        assertTrue(manager.isEmpty());
        AudioEntity clip = manager.copy(source.getPath(), true);
        manager.prepareClip(3, clip.getTitle(), clip.getPath(), waveView, 0, 5);
        manager.copyToClipboard(true);
        // As the save task does once a copy is done.
        SoundClipManager.isCopy = false;
        assertFalse(manager.isEmpty());

        AudioEntity song = new AudioEntity();
        song.setTitle("song");
        song.setPath(source.getPath());
        AudioEntity pasted = manager.paste(song);
        manager.prepareClip(3, pasted.getTitle(), pasted.getPath(), waveView, 50, 60);
        // The five clipboard frames, gains 0 to 4, go in at frame 50 and frames 50 to 59 are kept,
        // so the file grows to 105 frames and gain 50 reappears at index 55.
        manager.paste(new File(pasted.getPath()));
        SoundClipManager.isPaste = false;
        int[] gains = gainsOf(new File(pasted.getPath()));
        assertEquals(105, gains.length);
        assertEquals(49, gains[49]);
        assertEquals(0, gains[50]);
        assertEquals(50, gains[55]);
    }
}
