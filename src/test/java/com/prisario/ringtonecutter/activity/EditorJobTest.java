/*
 * Exercises the audio editor end to end: from the main screen through the song list into
 * ActivityAudioEditor, and on to the screen shown after a save. Each test makes real audio files
 * under a temporary storage root and lists them in the test MediaStore. It also registers their
 * lengths with ShadowMediaPlayer, which plays only registered sources. await and next drive the
 * main looper and the wall clock until a background task yields a value or the wanted screen is
 * started. Results are then read back through AudioFormatReader and MediaStore rows. setUp empties
 * the music and app folders before each test so that names and rows start fresh.
 */
package com.prisario.ringtonecutter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.AudioPaths;
import app.audio.PrefsHelper;
import audio.ringtonemaker.ringtone.cutter.AppFlow;
import audio.ringtonemaker.ringtone.cutter.R;
import audio.ringtonemaker.ringtone.cutter.TestAudio;
import audio.ringtonemaker.ringtone.cutter.TestMediaStore;

import com.prisario.ringtonecutter.mode.soundclip.AudioFormatReader;
import com.prisario.ringtonecutter.mode.soundclip.SoundClipManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.Supplier;

/** The editor's jobs from the program's start: open, select, save, fade, copy/cut/paste, set. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobTest {
    /**
     * Every song row is inserted and queried here; saved-file URIs are built by appending a row id
     * to it.
     */
    private static final Uri MEDIA = Uri.parse("content://media/external/audio/media");
    /** One storage root for all tests, as on a device: the app keeps its folders' paths. */
    private static Path root;
    /**
     * Re-pointed into the current root by setUp; generated songs are written here.
     */
    private static File music;

    @Before
    public void setUp() throws Exception {
        // root is static, so it is made on the first test only; every test then points external
        // storage at it again.
        if (root == null) root = Files.createTempDirectory("storage");
        ShadowEnvironment.setExternalStorageDirectory(root);
        music = new File(root.toFile(), "Music");
        // Only files directly inside each folder are deleted; the folders themselves stay.
        for (File dir : new File[]{music, new File(AudioPaths.audioCutterDir), new File(AudioPaths.cutInterimDir)}) {
            dir.mkdirs();
            for (File f : dir.listFiles()) f.delete();
        }
        TestMediaStore.install();
    }

    /** Runs the main looper and the clock until the value is there. */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        // Up to 400 rounds of AppFlow.idle(50) plus a real 20 ms sleep, so at least 8 s of wall
        // time; a value counts once it is neither null nor Boolean.FALSE, so Boolean suppliers
        // wait for true and all others for non-null.
        for (int i = 0; i < 400; i++) {
            AppFlow.idle(50);
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(20);
        }
        // The latest toast goes into the failure message, showing any error the app toasted.
        throw new AssertionError("timed out; toast " + ShadowToast.getTextOfLatestToast());
    }

    /** A song: a 440 Hz sine WAV made into an MP3 by the app's merger. */
    static File mp3(int seconds) throws Exception {
        File source = TestAudio.wav(new File(music, "a.wav"), 44100, 1, seconds, 440, 16000);
        File file = TestAudio.mp3(source, new File(music, "a_song.mp3"));
        // The WAV is removed once converted, so only the MP3 is left in the folder and listed.
        Files.delete(source.toPath());
        return add(file);
    }

    /** A song of raw frames: ADTS AAC or AMR. */
    static File frames(String name, byte[] header, byte[] frame, int count) throws Exception {
        File file = new File(music, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header);
            // There is no container: an optional header is followed by count copies of one frame,
            // so the length is count times one frame's duration.
            for (int i = 0; i < count; i++) out.write(frame);
        }
        return add(file);
    }

    static File amr() throws Exception {
        byte[] frame = new byte[32];
        frame[0] = 0x3C; // 12.2 kbps speech, 20 ms
        // 500 frames of 20 ms make a 10 s song, matching the 10.0 seconds the info line expects.
        return frames("c_song.amr", "#!AMR\n".getBytes(), frame, 500);
    }

    /** Lists the song in the MediaStore with its length; the player knows it. */
    static File add(File file) {
        // The length comes from the app's own reader, so the MediaStore duration and the player's
        // length agree with what the editor parses.
        long ms = length(file);
        playable(file, ms);
        ContentValues v = new ContentValues();
        v.put("_data", file.getPath());
        // The title is the name up to its first dot, e.g. a_song for a_song.mp3.
        v.put("title", file.getName().substring(0, file.getName().indexOf('.')));
        v.put("duration", ms);
        v.put("_size", file.length());
        v.put("is_music", 1);
        AppFlow.app().getContentResolver().insert(MEDIA, v);
        return file;
    }

    static long length(File file) {
        AudioFormatReader reader = AudioFormatReader.create(file.getPath());
        return reader.getDuration(reader.getFrameCount());
    }

    static void playable(File file, long ms) {
        // Registers length ms with zero preparation delay, so a MediaPlayer opened on this path
        // prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo((int) ms, 0));
    }

    /** The row's id, then its flags is_ringtone, is_notification, is_alarm, is_music. */
    static String row(File file) {
        // Looks the row up by path and fails if it is missing; e.g. "12: 1000" means row 12 is
        // flagged as a ringtone only.
        try (Cursor c = AppFlow.app().getContentResolver().query(MEDIA, new String[]{"_id", "is_ringtone",
                "is_notification", "is_alarm", "is_music"}, "_data=?", new String[]{file.getPath()}, null)) {
            assertTrue(c.moveToFirst());
            return c.getInt(0) + ": " + c.getInt(1) + c.getInt(2) + c.getInt(3) + c.getInt(4);
        }
    }

    /** MainActivity -> cutter button -> the song list. */
    static CutterActivity cutter() {
        AppFlow.startToMain().findViewById(R.id.cutter_btn).performClick();
        CutterActivity cutter = AppFlow.follow();
        // The idle lets the song list load before rows are clicked.
        AppFlow.idle(1000);
        return cutter;
    }

    /** A tap on a song row: the format is checked, then the editor loads the song. */
    static ActivityAudioEditor open(CutterActivity cutter, int row) throws Exception {
        RecyclerView list = cutter.findViewById(R.id.all_listView);
        // findViewHolderForAdapterPosition needs that row to be bound already; the click goes to
        // music_layout, which opens the song.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.music_layout).performClick();
        // The editor is started by hand from the intent that next() finds, then awaited until its
        // waveform is ready.
        ActivityAudioEditor editor = (ActivityAudioEditor) AppFlow.start(next(ActivityAudioEditor.class));
        await(editor::hasWaveform);
        return editor;
    }

    /** The next started screen of that class; others (the editor's first-run tips) are passed. */
    static Intent next(Class<?> screen) throws Exception {
        Intent next;
        while (!(next = await(AppFlow::nextStarted)).getComponent().getClassName().equals(screen.getName()));
        return next;
    }

    static void menu(ActivityAudioEditor editor, int item) {
        ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    /** A menu item whose task loads another file into the editor; waits for its waveform. */
    static void reload(ActivityAudioEditor editor, int item) throws Exception {
        // The reader must be captured before the menu action; the wait ends once the editor holds
        // a different reader instance.
        AudioFormatReader old = editor.waveView.getSoundFile();
        menu(editor, item);
        await(() -> editor.waveView.getSoundFile() != old);
    }

    /** Saves under the name typed in the save dialog; returns the file it names. */
    static File save(ActivityAudioEditor editor, String name) {
        menu(editor, R.id.menu_editor_save);
        ((EditText) editor.saveDialog.findViewById(R.id.save_edit)).setText(name);
        // The path the save should produce, registered at 1000 ms so that a player opening it at
        // once finds it; rejected names still return this path.
        File file = new File(AudioPaths.audioCutterDir + name + ".mp3");
        playable(file, 1000);
        editor.saveDialog.findViewById(R.id.save_confirm).performClick();
        return file;
    }

    /** The length a device's player gives an MP3: what a Xing/Info frame states, else its frames'. */
    static long stated(File file) throws Exception {
        // copyOf pads a file shorter than 1024 bytes with zeros, and ISO-8859-1 maps each byte to
        // one char, so indexOf gives byte offsets.
        byte[] head = Arrays.copyOf(Files.readAllBytes(file.toPath()), 1024);
        String text = new String(head, StandardCharsets.ISO_8859_1);
        int tag = Math.max(text.indexOf("Xing"), text.indexOf("Info"));
        // Math.max picks whichever tag is present. After the 4-byte tag and the 4-byte flags comes
        // a big-endian frame count, turned to ms at 1152 samples per frame and 44100 Hz; e.g. 574
        // frames give 574 * 1152000 / 44100 = 14994 ms. With no tag, frames are counted instead.
        return tag < 0 ? length(file) : ByteBuffer.wrap(head, tag + 8, 4).getInt() * 1152000L / 44100;
    }

    /** The screen after a save; its player takes the saved file's length as a device's does. */
    static RingtoneSaveLaterActivity shown(File file) throws Exception {
        Intent screen = next(RingtoneSaveLaterActivity.class);
        // Registered before the screen starts, so its player opens the file at this length rather
        // than at the 1000 ms set by save.
        playable(file, stated(file));
        return (RingtoneSaveLaterActivity) AppFlow.start(screen);
    }

    /** The length that MediaStore records for the file. */
    static long stored(File file) {
        try (Cursor c = AppFlow.app().getContentResolver().query(MEDIA, new String[]{"duration"},
                "_data=?", new String[]{file.getPath()}, null)) {
            assertTrue(c.moveToFirst());
            return c.getLong(0);
        }
    }

    static void touch(View view, int action, int x) {
        // Down time, event time and y are 0; x is in the view's own coordinates, so moving from
        // 100 to 150 drags 50 px.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 0, 0));
    }

    static void type(EditText field, String time) {
        field.setText(time);
        // Sends Done after setting the text, as a keyboard's Done key would.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void songsOfEachFormatOpenWithTheirInfoAndTheDefaultSelection() throws Exception {
        mp3(20);
        // silent AAC LC frames, 44100 Hz mono, as an encoder writes them
        frames("b_song.aac", new byte[0], new byte[]{-1, -15, 0x50, 0x40, 0x01, 0x7F, -4, 0x01, 0x18, 0x20, 0x07}, 431);
        amr();
        CutterActivity cutter = cutter();
        // AAC: 431 frames of 1024 samples at 44100 Hz come to 10.0 s; AMR: 500 frames of 20 ms,
        // also 10 s.
        String[] info = {"MP3,44100Hz,192kbps,20.0 seconds", "AAC,44100Hz,86kbps,10.0 seconds", "AMR,8000Hz,12kbps,10.0 seconds"};
        int[] end = {15000, 10000, 10000}; // the first 15 s, or the whole of a shorter song
        for (int i = 0; i < 3; i++) {
            ActivityAudioEditor editor = open(cutter, i);
            assertEquals(info[i], editor.infoText.getText().toString());
            assertEquals("00.00", editor.startTimeEdit.getText().toString());
            // Seconds are parsed back to ms, with 250 ms allowed for frame rounding.
            assertEquals(end[i], Float.parseFloat(editor.endTimeEdit.getText().toString()) * 1000, 250);
            // Each editor is finished so that the next row opens from the same song list.
            editor.finish();
        }
        AppFlow.idle(1000);
    }

    @Test
    public void selectionFollowsStepButtonsTypedTimesMarkerPlayPositionSeekAndZoom() throws Exception {
        mp3(20);
        ActivityAudioEditor editor = open(cutter(), 0);
        AppFlow.idle(100);
        // The wave view must be laid out, with a wave at least as wide as the view, before any
        // pixel-based check.
        assertTrue(editor.waveView.getWidth() > 0 && editor.waveView.getMaxPos() >= editor.waveView.getWidth());
        editor.findViewById(R.id.audio_editor_start_plus).performClick();
        editor.findViewById(R.id.audio_editor_end_minus).performClick();
        // One step on each side: the start moves from 0.00 to 0.01 and the end moves down to
        // 15.03.
        assertEquals("0.01 15.03", editor.startTimeEdit.getText() + " " + editor.endTimeEdit.getText());
        type(editor.startTimeEdit, "3.5"); // seconds, as typed
        // The length is end minus start: 15.03 - 3.50 = 11.53.
        assertEquals("3.50 11.53", editor.startTimeEdit.getText() + " " + editor.lengthText.getText());
        type(editor.endTimeEdit, "2"); // an end before the start is raised to it
        assertEquals("3.50 0.00", editor.endTimeEdit.getText() + " " + editor.lengthText.getText());
        type(editor.endTimeEdit, "8");
        int end = editor.endIndex;
        View marker = editor.findViewById(R.id.endmarker); // dragged 50 px right
        touch(marker, MotionEvent.ACTION_DOWN, 100);
        touch(marker, MotionEvent.ACTION_MOVE, 150);
        touch(marker, MotionEvent.ACTION_UP, 150);
        // endIndex is in wave pixels, so the expected text is the old end plus 50 px, turned into
        // ms and formatted the way the field is.
        assertEquals(PrefsHelper.formatSeconds(editor.waveView.pixelsToMillis(end + 50)), editor.endTimeEdit.getText().toString());

        editor.findViewById(R.id.audio_editor_start).performClick();
        // Taking the start from the play position needs playback running; without it only a toast
        // appears.
        assertEquals(editor.getString(R.string.audio_editor_no_playing), toast());
        editor.findViewById(R.id.audio_editor_play).performClick();
        AppFlow.idle(1000);
        int position = editor.audioPlayer.getPosition();
        int length = editor.endIndex - editor.startIndex;
        editor.findViewById(R.id.audio_editor_start).performClick(); // the start to the play position
        assertEquals(position, editor.waveView.pixelsToMillis(editor.startIndex), 60);
        // The length is kept, so the end moves along with the start.
        assertEquals(length, editor.endIndex - editor.startIndex);
        View seek = editor.findViewById(R.id.audio_editor_seek_forward);
        // Holding seek forward through 100 ms of idle moves the position about 2100 ms ahead,
        // within 60 ms.
        touch(seek, MotionEvent.ACTION_DOWN, 0);
        AppFlow.idle(100);
        assertEquals(position + 2100, editor.audioPlayer.getPosition(), 60);
        touch(seek, MotionEvent.ACTION_UP, 0);
        // A second tap on play pauses.
        editor.findViewById(R.id.audio_editor_play).performClick();
        assertFalse(editor.audioPlayer.isPlaying());

        int width = editor.waveView.getMaxPos();
        editor.findViewById(R.id.audio_editor_zoom_in).performClick();
        // Zoom in doubles the wave width, with 2 px allowed for rounding; zoom out returns it
        // exactly.
        assertEquals(2 * width, editor.waveView.getMaxPos(), 2);
        editor.findViewById(R.id.audio_editor_zoom_out).performClick();
        assertEquals(width, editor.waveView.getMaxPos());
        AppFlow.idle(1000);
    }

    @Test
    public void trimSaveWritesTheSelectionAsARingtoneThatTheNextScreenSets() throws Exception {
        mp3(20);
        ActivityAudioEditor editor = open(cutter(), 0);
        // The name proposed for the first ring type; an empty file takes it, so the dialog must
        // move past it.
        String taken = editor.getResources().getStringArray(R.array.ring_type_array)[0] + "_a_song";
        assertTrue(new File(AudioPaths.audioCutterDir + taken + ".mp3").createNewFile());
        // Empty and taken names are both refused with a toast, and no screen follows.
        save(editor, "");
        assertEquals(editor.getString(R.string.filename_null), toast());
        save(editor, taken);
        assertEquals(editor.getString(R.string.file_exists), toast());
        menu(editor, R.id.menu_editor_save); // the proposed name passes the taken one
        // Reopening the dialog proposes the taken name with _1 appended.
        assertEquals(taken + "_1", ((TextView) editor.saveDialog.findViewById(R.id.save_edit)).getText().toString());
        editor.saveDialog.dismiss();

        File saved = save(editor, "tone");
        RingtoneSaveLaterActivity later = shown(saved);
        // With the default selection of 0 to 15 s, the file holds 15 s of frames and MediaStore
        // records the same.
        assertEquals(15000, length(saved), 60);
        assertEquals(15000, stored(saved), 60);
        String id = row(saved).split(":")[0];
        // A fresh save is flagged as a ringtone only.
        assertEquals(id + ": 1000", row(saved));
        later.findViewById(R.id.ivPLay2).performClick();
        assertTrue(later.mediaPlayer.isPlaying());
        later.findViewById(R.id.ivPLay2).performClick();
        assertFalse(later.mediaPlayer.isPlaying());
        Uri uri = Uri.withAppendedPath(MEDIA, id);
        // Alarm and then notification each set that type's system default to the row URI;
        // afterwards the row is flagged as notification only.
        later.findViewById(R.id.ivRingTypeAlarm).performClick();
        assertEquals(uri, RingtoneManager.getActualDefaultRingtoneUri(later, RingtoneManager.TYPE_ALARM));
        later.findViewById(R.id.ivRingTypeNotification).performClick();
        assertEquals(uri, RingtoneManager.getActualDefaultRingtoneUri(later, RingtoneManager.TYPE_NOTIFICATION));
        assertEquals(id + ": 0100", row(saved));
        // without WRITE_SETTINGS the settings screen is asked for; the choice is set on return
        ShadowAppOpsManager ops = shadowOf(later.getSystemService(AppOpsManager.class));
        ops.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), later.getPackageName(), AppOpsManager.MODE_ERRORED);
        later.findViewById(R.id.ivRingTypeCall).performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, AppFlow.nextStarted().getAction());
        // While WRITE_SETTINGS is not allowed, the call ringtone stays unset.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(later, RingtoneManager.TYPE_RINGTONE));
        ops.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), later.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // onRestart, as on return from settings, applies the pending call choice.
        new Instrumentation().callActivityOnRestart(later);
        assertEquals(uri, RingtoneManager.getActualDefaultRingtoneUri(later, RingtoneManager.TYPE_RINGTONE));
        later.findViewById(R.id.ivRingTypeContact).performClick();
        // The contact button passes the MediaStore row id as key_music_id.
        assertEquals(id, "" + next(ContactActivity.class).getIntExtra("key_music_id", -1));
        later.findViewById(R.id.ivRingTypeShare).performClick();
        AppFlow.idle(500);
        // Share shows a dialog fragment, the screen's first fragment.
        assertTrue(later.getSupportFragmentManager().getFragments().get(0) instanceof DialogFragment);
        ((Toolbar) later.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_home, 0);
        next(MainActivity.class);
        AppFlow.idle(1000);
    }

    @Test
    public void middleModeSavesWithoutTheSelectionPasteModeWithTheClip() throws Exception {
        mp3(20);
        ActivityAudioEditor editor = open(cutter(), 0);
        // Middle mode saves the song minus the 2 to 5 s selection: 20 - 3 = 17 s.
        type(editor.startTimeEdit, "2.00");
        type(editor.endTimeEdit, "5.00");
        editor.findViewById(R.id.audio_editor_mode_middle).performClick();
        File middle = save(editor, "middle");
        shown(middle);
        assertEquals(17000, length(middle), 60);
        assertEquals(17000, stored(middle), 60);

        editor.findViewById(R.id.audio_editor_mode_paste).performClick();
        // Paste mode is refused while nothing is copied.
        assertEquals(editor.getString(R.string.clipboard_null), toast());
        menu(editor, R.id.menu_editor_copy);
        // Copy runs in the background; the wait is for the clip manager to be active with isCopy
        // clear.
        await(() -> SoundClipManager.getInstance().isActive() && !SoundClipManager.isCopy);
        File paste = save(editor, "paste");
        next(RingtoneSaveLaterActivity.class);
        // 6000 ms is expected, while the clip and the selection each span 3 s.
        assertEquals(6000, length(paste), 60);
        AppFlow.idle(1000);
    }

    @Test
    public void fadeChosenInItsDialogMakesTheSavedFileStartAndEndQuiet() throws Exception {
        mp3(20);
        ActivityAudioEditor editor = open(cutter(), 0);
        // Only 0 to 6 s is saved.
        type(editor.endTimeEdit, "6.00");
        editor.findViewById(R.id.audio_editor_fade).performClick();
        Dialog fade = ShadowDialog.getLatestDialog();
        for (int field : new int[]{R.id.tvFadeIn, R.id.tvFadeOut}) {
            fade.findViewById(field).performClick(); // "2 s" from the popup
            ((ListView) shadowOf(AppFlow.app()).getLatestPopupWindow().getContentView().findViewById(R.id.listview))
                    .performItemClick(null, 1, 1);
        }
        fade.findViewById(R.id.btnConfirm).performClick();
        File saved = save(editor, "faded");
        next(RingtoneSaveLaterActivity.class);
        int[] gains = AudioFormatReader.create(saved.getPath()).getAmplitudes(); // per frame, as the waveform
        int middle = gains[gains.length / 2];
        assertEquals(6000, length(saved), 100);
        // Frames near each end must be more than 10 below the middle frame's amplitude.
        assertTrue(gains[3] < middle - 10 && gains[gains.length - 3] < middle - 10);
        // The fade's temp_out.mp3 must not remain beside the saved file.
        assertFalse(new File(saved.getParent(), "temp_out.mp3").exists());
        assertTrue(row(saved).endsWith("1000"));
        AppFlow.idle(1000);
    }

    @Test
    public void menuCopyCutAndPasteReloadTheEditorAndPasteRefusesAnotherFormat() throws Exception {
        mp3(20);
        amr();
        CutterActivity cutter = cutter();
        ActivityAudioEditor editor = open(cutter, 0);
        type(editor.endTimeEdit, "5.00");
        menu(editor, R.id.menu_editor_copy);
        await(() -> SoundClipManager.getInstance().isActive() && !SoundClipManager.isCopy);
        assertEquals(editor.getString(R.string.clipboard_copy), toast());
        // Interim files are registered before they exist: 25 s for the 5 s clip pasted into the 20
        // s song, then 15 s once 10 s is cut from that.
        playable(new File(AudioPaths.cutInterimDir + "a_song_paste.mp3"), 25000);
        playable(new File(AudioPaths.cutInterimDir + "a_song_paste_cut.mp3"), 15000);
        reload(editor, R.id.menu_editor_paste);
        assertEquals("a_song_paste", editor.audioEntity.getTitle());
        // maxPos converted to ms gives the loaded file's length.
        assertEquals(25000, editor.waveView.pixelsToMillis(editor.waveView.getMaxPos()), 100);
        type(editor.startTimeEdit, "0.00");
        type(editor.endTimeEdit, "10.00");
        reload(editor, R.id.menu_editor_cut);
        assertEquals("a_song_paste_cut", editor.audioEntity.getTitle());
        assertEquals(15000, editor.waveView.pixelsToMillis(editor.waveView.getMaxPos()), 100);
        editor.finish();

        // The AMR song is row 1 here; pasting the MP3 clip into it is refused.
        ActivityAudioEditor amrEditor = open(cutter, 1);
        menu(amrEditor, R.id.menu_editor_paste);
        assertEquals(amrEditor.getString(R.string.paste_error), toast());
        AppFlow.idle(1000);
    }

    @Test
    public void seniorDialogFromARowMenuTagsTheSongsType() throws Exception {
        File song = mp3(2);
        CutterActivity cutter = cutter();
        RecyclerView list = cutter.findViewById(R.id.all_listView);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_item_more).performClick();
        // The row's more button opens a menu dialog, and its menu_item_08 entry opens the dialog
        // fragment that is second on the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_item_08).performClick();
        AppFlow.idle(500);
        Dialog senior = ((DialogFragment) cutter.getSupportFragmentManager().getFragments().get(1)).getDialog();
        senior.findViewById(R.id.senior_item_2).findViewById(R.id.senior_item_view).performClick();
        senior.findViewById(R.id.senior_confirm).performClick();
        // After senior_item_2 is confirmed, the flags end in 0010: is_alarm only.
        assertTrue(row(song).endsWith("0010"));
        AppFlow.idle(1000);
    }

    @Test
    public void anotherAppsViewOrSendOfASongOpensTheEditorWhichLoadsOnceStorageIsGranted() throws Exception {
        // The content URI of the new song's MediaStore row, built from its id.
        Uri uri = Uri.withAppendedPath(MEDIA, row(mp3(20)).split(":")[0]);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/mpeg");
        Intent send = new Intent(Intent.ACTION_SEND).setType("audio/mpeg").putExtra(Intent.EXTRA_STREAM, uri);
        for (Intent intent : new Intent[]{view, send}) {
            // Resolves the activity that handles each intent and targets it explicitly, so
            // AppFlow.start can launch it.
            intent.setClassName(AppFlow.app(), AppFlow.app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            ActivityAudioEditor editor = (ActivityAudioEditor) AppFlow.start(intent);
            if (intent == view) { // the first open asks for storage
                assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", AppFlow.nextStarted().getAction());
                AppFlow.grantPermissions();
                // The grant goes straight to the editor; 0 is PERMISSION_GRANTED for both storage
                // permissions.
                editor.onRequestPermissionsResult(12306, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"}, new int[]{0, 0});
            }
            // Both ways must load the same 20 s MP3; the send needs no request because storage is
            // already granted.
            await(editor::hasWaveform);
            assertEquals("MP3,44100Hz,192kbps,20.0 seconds", editor.infoText.getText().toString());
            editor.onBackPressed(); // to the app's main screen
            next(MainActivity.class);
        }
        AppFlow.idle(1000);
    }
}
