/*
 * Drives the merge and mix flows end to end under Robolectric, from a main-screen button through
 * the picker, the merger or mixer screen, the naming dialog and the background task. Each test
 * installs a test MediaStore, writes tone WAVs with their rows, and then clicks and drags real
 * views. Control hops between screens through AppFlow.follow and AppFlow.nextStarted, while
 * AppFlow.idle lets queued work run. The MP3 output is judged by reading each frame's global gain
 * from its side info, so loudness is compared in 1.5 dB steps without decoding audio.
 */
package com.prisario.ringtonecutter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import audio.ringtonemaker.ringtone.cutter.AppFlow;
import audio.ringtonemaker.ringtone.cutter.R;
import audio.ringtonemaker.ringtone.cutter.TestAudio;
import audio.ringtonemaker.ringtone.cutter.TestMediaStore;

import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.entity.ClipSettings;
import com.prisario.ringtonecutter.view.OutFolderItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.audio.AudioPaths;
import app.media.store.ConvertTaskNotifier;

/** Merge several files into one and mix two, from the main screen's buttons, on tones made here. */
@RunWith(RobolectricTestRunner.class)
public class MergeJobTest {
    /**
     * The sample rate of the tones, which frames() and at() also assume for the MP3 output when
     * sizing frames and mapping seconds to frame indexes.
     */
    private static final int RATE = 44100;

    /** A 16-bit mono WAV of a 440 Hz tone in the music folder, with its MediaStore row. */
    static File song(String title, double seconds, int amplitude, int rate) throws IOException {
        // Tones are written under the external storage root's Music folder, which is where the
        // picker lists them from its MediaStore rows.
        File file = TestAudio.wav(new File(Environment.getExternalStorageDirectory(), "Music/" + title + ".wav"),
                rate, 1, seconds, 440, amplitude);
        ContentValues row = new ContentValues();
        row.put("title", title);
        row.put("_data", file.getPath());
        row.put("_size", file.length());
        // The duration column is in milliseconds, so for example 1.5 s is stored as 1500.
        row.put("duration", (long) (seconds * 1000));
        AppFlow.app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    /** Per MP3 frame (1152 samples), the largest global gain (1.5 dB steps) of its granules. */
    static List<Integer> frames(File file) throws IOException {
        byte[] b = Files.readAllBytes(file.toPath());
        List<Integer> frames = new ArrayList<>();
        // An ID3v2 tag is skipped by its 10-byte header plus a syncsafe size, which keeps 7 bits
        // from each of four bytes. Without a tag, reading starts at byte 0.
        int pos = b[0] == 'I' && b[1] == 'D' && b[2] == '3'
                ? 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f)) : 0;
        // These are the MPEG-1 Layer III bitrates in kbps, indexed by the header's 4-bit bitrate
        // field.
        int[] bitrates = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        // The loop stops at the first position lacking an MPEG-1 Layer III sync. The low bit of
        // the second byte, the protection bit, is masked out, so trailing tags or garbage end the
        // count.
        while (pos + 4 <= b.length && (b[pos] & 0xff) == 0xff && (b[pos + 1] & 0xfe) == 0xfa) {
            int h = (b[pos + 2] & 0xff) << 8 | (b[pos + 3] & 0xff);
            boolean mono = ((h >> 6) & 3) == 3;
            // Side info begins after the 4-byte header, plus a 2-byte CRC when the protection bit
            // is 0. Its fixed opening of main_data_begin, private bits and scfsi spans 18 bits in
            // mono and 20 in stereo, so this is the first bit of the first granule entry.
            long bit = (pos + 4 + ((b[pos + 1] & 1) ^ 1) * 2) * 8L + (mono ? 18 : 20);
            int loudness = 0;
            // There are two granules, each with one entry per channel, and each entry is 59 bits
            // long. A granule whose part2_3_length, its first 12 bits, is zero carries no audio,
            // so its gain is ignored.
            for (int g = 0; g < (mono ? 2 : 4); g++, bit += 59) {
                if (bits(b, bit, 12) > 0)
                    loudness = Math.max(loudness, bits(b, bit + 21, 8));
            }
            frames.add(loudness);
            // The frame length is 144000 × kbps / rate plus the padding bit. At 128 kbps this
            // gives 18432000 / 44100 = 417 bytes, or 418 with padding.
            pos += 144000 * bitrates[(h >> 12) & 15] / RATE + ((h >> 9) & 1);
        }
        return frames;
    }

    /**
     * Reads count bits most-significant first from a bit offset. The caller must keep the range
     * inside the array.
     */
    private static int bits(byte[] b, long bit, int count) {
        int v = 0;
        for (int i = 0; i < count; i++, bit++)
            v = v << 1 | (b[(int) (bit >> 3)] >> (7 - (int) (bit & 7))) & 1;
        return v;
    }

    static int at(List<Integer> frames, double t) {
        // Converts seconds to a frame index by truncation. For example, 0.25 s gives 11025 / 1152
        // = 9.57, so frame 9.
        return frames.get((int) (t * RATE / 1152));
    }

    /** The picker that a main screen button opens, its list loaded, these titles picked. */
    static AudioMixActivity pick(int button, String... titles) {
        MainActivity main = (MainActivity) AppFlow.startToMain();
        main.findViewById(button).performClick();
        AudioMixActivity picker = AppFlow.follow();
        // The long idle gives the picker time to load its list from the MediaStore before rows are
        // searched.
        AppFlow.idle(7000);
        for (String title : titles) {
            row(picker.findViewById(R.id.all_listView), title).findViewById(R.id.music_layout).performClick();
            AppFlow.idle(100);
        }
        return picker;
    }

    /** The row of a list that shows this title, scrolling down to it. */
    static View row(RecyclerView list, String title) {
        // Each pass checks only the rows currently laid out, then scrolls half a screen. After 20
        // passes without a match the test fails.
        for (int tries = 0; tries < 20; tries++) {
            AppFlow.idle(100);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.list_item_text_name);
                if (name != null && title.equals(name.getText().toString()))
                    return list.getChildAt(i);
            }
            list.scrollBy(0, list.getHeight() / 2);
        }
        throw new AssertionError("no row " + title);
    }

    /** The view of the dialog that a screen shows last. */
    static View dialog(FragmentActivity screen) {
        AppFlow.idle(100);
        List<Fragment> shown = screen.getSupportFragmentManager().getFragments();
        // The most recently added support fragment is taken as the dialog. This fails if the
        // screen shows no fragments.
        return shown.get(shown.size() - 1).getView();
    }

    /** Confirms the naming dialog, keeping the name it offers. */
    static String confirmName(FragmentActivity screen) {
        View dialog = dialog(screen);
        dialog.findViewById(R.id.audio_merger_confirm).performClick();
        // The name is read after confirming, so it is the offered default that the output file is
        // named after.
        return ((TextView) dialog.findViewById(R.id.merger_newname)).getText().toString();
    }

    /** Lets the running task work (in real time) until the condition holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1500 rounds of 20 ms sleep plus 20 ms of idling, so real background threads get
        // about 30 s of wall time. The final assert fails the test on timeout.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            AppFlow.idle(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Drags a row by its handle down a little past another row. */
    static void drag(RecyclerView list, View from, View to) {
        View handle = from.findViewById(R.id.list_item_move);
        int[] at = new int[2], origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // The touch point is the handle's centre in the list's own coordinates, because events are
        // dispatched to the list directly.
        float x = at[0] - origin[0] + handle.getWidth() / 2f, y = at[1] - origin[1] + handle.getHeight() / 2f;
        // The move overshoots the target row by 30 % of the distance between the rows' tops, so
        // the dragged row passes it.
        float toY = y + (to.getTop() - from.getTop()) * 1.3f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves spaced 10 ms apart, with idling between them, let the drag helper see a
            // gradual motion.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + (toY - y) * i / 10, 0));
            AppFlow.idle(20);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, toY, 0));
        AppFlow.idle(500);
    }

    @Test
    public void mergeJoinsThePickedFilesInTheirOrderIntoTheMergerFolder() throws Exception {
        TestMediaStore.install();
        song("one", 1.0, 2000, RATE);
        song("three", 0.5, 16000, RATE);
        song("two", 1.5, 8000, RATE);
        pick(R.id.merger_btn, "one", "three", "two").findViewById(R.id.next_btn).performClick();
        AudioMergerActivity merger = AppFlow.follow();
        RecyclerView list = merger.findViewById(R.id.audio_merget_list);
        // Deleting "two" and then dragging "one" past "three" leaves the order three, one, giving
        // 0.5 s + 1.0 s = 1.5 s of output.
        row(list, "two").findViewById(R.id.list_item_delete).performClick();
        drag(list, row(list, "one"), row(list, "three"));
        merger.findViewById(R.id.merger_submit).performClick();
        String name = confirmName(merger);
        AudioFileMergerActivity task = AppFlow.follow();
        await(task::isFinishing);

        Intent saved = AppFlow.nextStarted();
        assertEquals(RingtoneSaveLaterActivity.class.getName(), saved.getComponent().getClassName());
        File out = new File(AudioPaths.audioMergerDir, name + ".mp3");
        assertEquals(out.getPath(), ((AudioEntity) saved.getParcelableExtra("music")).getPath());
        List<Integer> frames = frames(out);
        assertEquals(1.5, frames.size() * 1152.0 / RATE, 0.1);
        // At 0.25 s the output is inside "three" at amplitude 16000, and at 1.0 s it is inside
        // "one" at 2000. That ratio of 8 is about 18 dB, or 12 gain steps, and the test requires
        // more than 8.
        assertTrue(at(frames, 0.25) > at(frames, 1.0) + 8); // the loud "three" before "one"
        try (Cursor c = AppFlow.app().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"date_modified"}, "_data=?", new String[]{out.getPath()}, null)) {
            assertTrue(c.moveToFirst());
            assertTrue(c.getLong(0) <= System.currentTimeMillis() / 1000); // MediaStore keeps seconds
        }
        // The trailing idle lets leftover posted work finish before the next test.
        AppFlow.idle(2000);
    }

    @Test
    public void mixLaysTheShorterTrackOverTheLongerAtTheirVolumes() throws Exception {
        TestMediaStore.install();
        song("long", 2.0, 16000, RATE);
        song("short", 1.0, 16000, RATE);
        pick(R.id.mixer_btn, "long", "short").findViewById(R.id.next_btn).performClick();
        MixerViewActivity mixer = AppFlow.follow();
        SeekBar top = mixer.findViewById(R.id.top_seekLayout).findViewById(R.id.audioProgress);
        // The mix runs to the longer track's 2 s. From 1 s onward only the longer track sounds, at
        // quarter volume, about 12 dB below the same amplitude. The check at 1.5 s therefore
        // expects at least 6 steps, 9 dB, below 0.5 s, where both tracks play.
        top.setProgress(25); // the longer track at a quarter
        mixer.findViewById(R.id.longest_btn).performClick();
        mixer.findViewById(R.id.mixer_submit).performClick();
        String name = confirmName(mixer);
        AudioFileMergerActivity task = AppFlow.follow();
        await(task::isFinishing);

        Intent saved = AppFlow.nextStarted();
        assertEquals(RingtoneSaveLaterActivity.class.getName(), saved.getComponent().getClassName());
        assertEquals(2000, ((AudioEntity) saved.getParcelableExtra("music")).getDuration());
        List<Integer> frames = frames(new File(AudioPaths.audioMixerDir, name + ".mp3"));
        assertEquals(2.0, frames.size() * 1152.0 / RATE, 0.1);
        assertTrue(at(frames, 1.5) < at(frames, 0.5) - 6); // the quiet longer track alone
        AppFlow.idle(2000);
    }

    /** The shown row of an output list whose title is this name. */
    static OutFolderItemView outRow(View view, String name) {
        // Only shown item views count, so a row that has been removed or hidden yields null. The
        // search is depth-first through every ViewGroup.
        if (view instanceof OutFolderItemView && view.isShown()
                && name.equals(((TextView) view.findViewById(R.id.list_item_text_name)).getText().toString()))
            return (OutFolderItemView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            OutFolderItemView row = outRow(((ViewGroup) view).getChildAt(i), name);
            if (row != null)
                return row;
        }
        return null;
    }

    @Test
    public void aTaskInTheBackgroundShowsItsProgressAndIsCancelledFromTheOutputFolder() throws Exception {
        TestMediaStore.install();
        // Two 900 s tones at 8000 Hz make the merge last long enough to observe its progress and
        // cancel it midway.
        song("first", 900, 8000, 8000); // long: the task runs for a while
        song("second", 900, 8000, 8000);
        pick(R.id.merger_btn, "first", "second").findViewById(R.id.next_btn).performClick();
        AudioMergerActivity merger = AppFlow.follow();
        merger.findViewById(R.id.merger_submit).performClick();
        String name = confirmName(merger);
        AudioFileMergerActivity task = AppFlow.follow();
        task.findViewById(R.id.moveToBack).performClick();
        // Moving to the background finishes the task screen. Progress is then watched only through
        // the notification and the output folder.
        assertTrue(task.isFinishing());
        NotificationManager manager = AppFlow.app().getSystemService(NotificationManager.class);
        await(() -> shadowOf(manager).getAllNotifications().get(0).extras.getInt(Notification.EXTRA_PROGRESS) > 0);
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        assertTrue(notice.extras.getString(Notification.EXTRA_TITLE).startsWith("Converting"));

        // Opening the notification's content intent is how the output folder screen is reached
        // here.
        OutFolderActivity out = (OutFolderActivity) AppFlow.start(shadowOf(notice.contentIntent).getSavedIntent());
        AppFlow.idle(1000);
        OutFolderItemView row = outRow(out.getWindow().getDecorView(), name);
        TextView percent = row.findViewById(R.id.progressText);
        // The pattern matches "", "0", "%" and "0%", so the wait ends once the row shows a
        // percentage above zero.
        await(() -> !percent.getText().toString().matches("0?%?")); // the row follows the task
        row.findViewById(R.id.list_item_close).performClick();
        dialog(out).findViewById(R.id.cancel_confirm).performClick();
        await(() -> shadowOf(manager).getAllNotifications().stream().anyMatch(n -> n.extras
                .getString(Notification.EXTRA_TITLE).startsWith("Conversion failed"))); // its end reported

        // After cancelling, the partial output file, the notifier's task count and the row must
        // all be gone.
        assertFalse(new File(AudioPaths.audioMergerDir, name + ".mp3").exists());
        assertEquals(0, ConvertTaskNotifier.getInstance().getTaskCount());
        assertNull(outRow(out.getWindow().getDecorView(), name));
        AppFlow.idle(2000);
    }

    @Test
    public void thePickerTakesTenFilesToMergeAndTheMergeLeavesUnreadableOnesOut() throws Exception {
        TestMediaStore.install();
        // Overwriting the WAV with text keeps its MediaStore row but leaves a file that cannot be
        // read as sound.
        Files.write(song("a broken", 0.1, 0, RATE).toPath(), "not a sound".getBytes("UTF-8"));
        for (int i = 0; i < 10; i++)
            song("song" + i, 0.1, 8000, RATE);
        AudioMixActivity picker = pick(R.id.merger_btn, "a broken", "song0", "song1", "song2", "song3", "song4",
                "song5", "song6", "song7", "song8");
        // An eleventh pick is refused with a toast, and the count label stays at ten.
        row(picker.findViewById(R.id.all_listView), "song9").findViewById(R.id.music_layout).performClick();
        AppFlow.idle(100);
        assertEquals("Select at most 10 files", ShadowToast.getTextOfLatestToast());
        assertEquals("10  files selected", ((TextView) picker.findViewById(R.id.select_num)).getText().toString());

        picker.findViewById(R.id.next_btn).performClick();
        AudioMergerActivity merger = AppFlow.follow();
        View flagged = row(merger.findViewById(R.id.audio_merget_list), "a broken");
        assertEquals(View.VISIBLE, flagged.findViewById(R.id.error_text).getVisibility());
        merger.findViewById(R.id.merger_submit).performClick();
        confirmName(merger);
        List<?> merged = (List<?>) AppFlow.nextStarted().getSerializableExtra("audio_merger");
        // The unreadable file is flagged in the list but left out of what is handed on, so ten
        // picks become nine entries with song0 first.
        assertEquals(9, merged.size());
        assertEquals("song0", ((AudioEntity) merged.get(0)).getTitle());
        AppFlow.idle(2000);
    }

    /** The mix length that the mixer screen hands on, named as offered. */
    static long mixLength(MixerViewActivity mixer) {
        mixer.findViewById(R.id.mixer_submit).performClick();
        confirmName(mixer);
        // The mix length is read from the fadeInTime field of the ClipSettings extra.
        return ((ClipSettings) AppFlow.nextStarted().getSerializableExtra("audio_mixer_attr")).fadeInTime;
    }

    /** Submits the mixer with this name; the toast it gave, if no screen opened. */
    static String refusal(MixerViewActivity mixer, String name) {
        mixer.findViewById(R.id.mixer_submit).performClick();
        View dialog = dialog(mixer);
        ((TextView) dialog.findViewById(R.id.merger_newname)).setText(name);
        dialog.findViewById(R.id.audio_merger_confirm).performClick();
        // A refused name must start no screen. The latest toast then carries the reason.
        assertNull(AppFlow.nextStarted());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theMixIsAsLongAsTheChosenTrackAndItsNameMustBeNewAndNotEmpty() throws Exception {
        TestMediaStore.install();
        song("long", 2.0, 8000, RATE);
        song("short", 1.0, 8000, RATE);
        pick(R.id.mixer_btn, "long", "short").findViewById(R.id.next_btn).performClick();
        MixerViewActivity mixer = AppFlow.follow();
        // With no choice made, the length equals the shorter track's 1000 ms. Switching to longest
        // and back changes it each time.
        assertEquals(1000, mixLength(mixer)); // the shortest by default
        mixer.findViewById(R.id.longest_btn).performClick();
        assertEquals(2000, mixLength(mixer));
        mixer.findViewById(R.id.shortest_btn).performClick();
        assertEquals(1000, mixLength(mixer));

        assertEquals("Enter a file name", refusal(mixer, " "));
        new File(AudioPaths.audioMixerDir).mkdirs();
        // An existing file of the same name in the mixer folder makes the name count as taken.
        new File(AudioPaths.audioMixerDir, "taken.mp3").createNewFile();
        assertEquals("A file with this name already exists", refusal(mixer, "taken"));
        AppFlow.idle(2000);
    }
}
