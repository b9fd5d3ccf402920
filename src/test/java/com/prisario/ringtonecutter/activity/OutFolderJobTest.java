/*
 * Drives the output-folder screen end to end under Robolectric. Before each test, the fixture
 * places two WAV files in the cutter folder and one in the merger folder, registers their
 * MediaStore rows and player info, and then walks from the main screen's folder button into
 * OutFolderActivity. The helpers find a tab's fragment among those the activity holds and force
 * its RecyclerView through measure and layout so that row view holders exist. Tests then click
 * through playback, the row menu, select mode and tab switching, and check the views, MediaStore
 * rows, files on disk and started intents. Many steps idle afterwards because their results come
 * back from background work.
 */
package com.prisario.ringtonecutter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import audio.ringtonemaker.ringtone.cutter.AppFlow;
import audio.ringtonemaker.ringtone.cutter.R;
import audio.ringtonemaker.ringtone.cutter.TestAudio;
import audio.ringtonemaker.ringtone.cutter.TestMediaStore;

import com.google.android.material.tabs.TabLayout;
import com.prisario.ringtonecutter.activity.folder.MakeAudioFragment;
import com.prisario.ringtonecutter.activity.folder.MakeAudioFragment2;
import com.prisario.ringtonecutter.activity.folder.MakeAudioFragment3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import app.audio.AudioPaths;
import app.media.store.PlaybackManager;
import app.ringtone.dialog.AudioDeleteDialog;
import app.ringtone.dialog.AudioInfoDialog;
import app.ringtone.dialog.SeniorDialog;
import app.ringtone.dialog.RenameDialog;
import app.ringtone.dialog.ShareDialog;

/** The output folder's jobs, from the program's start through the main screen's folder button. */
@RunWith(RobolectricTestRunner.class)
public class OutFolderJobTest {
    /**
     * Set by the fixture before each test to the activity that the folder button's intent started.
     */
    private OutFolderActivity out;

    /** Writes a file into an output folder and its row into the MediaStore. */
    static File place(String dir, String title, long duration) throws IOException {
        // The title becomes the file name, so "cut one" is written as "cut one.wav" directly under
        // dir.
        File file = new File(dir, title + ".wav");
        // Creates the folder on first use, since the first place call may run before the folder
        // exists.
        file.getParentFile().mkdirs();
        // a tenth of a second of silence, 16-bit mono at 44100 Hz
        TestAudio.wav(file, 44100, 1, 0.1, 0, 0);
        ContentValues row = new ContentValues();
        row.put("title", title);
        row.put("_data", file.getPath());
        // The size is read after the WAV is written, so the row agrees with the file that select
        // mode later sums.
        row.put("_size", file.length());
        // The duration is in milliseconds; 65000 ms is 65 s, which shows as 01:05 in the list and
        // in the info dialog.
        row.put("duration", duration);
        row.put("artist", "me");
        AppFlow.app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        // Robolectric's player needs media info registered for a data source before it can prepare
        // it, so each file gets the same duration as its row.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo((int) duration, 0));
        return file;
    }

    @Before
    public void placeFilesAndOpenTheOutputFolder() throws IOException {
        // the app fixes its folders once per process, as on a device whose storage stays put
        ShadowEnvironment.setExternalStorageDirectory(new File(AudioPaths.audioCutterDir).getParentFile().getParentFile().toPath());
        // Must come before any place call, because place inserts rows through the content
        // resolver.
        TestMediaStore.install();
        // Insertion order matters: "cut one" comes before "cut two", and the tests rely on that
        // for row positions 0 and 1 and for "cut one" taking the first media id.
        place(AudioPaths.audioCutterDir, "cut one", 65000);
        place(AudioPaths.audioCutterDir, "cut two", 3000);
        place(AudioPaths.audioMergerDir, "merged", 5000);
        MainActivity main = (MainActivity) AppFlow.startToMain();
        main.findViewById(R.id.folder_btn).performClick();
        // follow enters the activity that the click just started.
        out = AppFlow.follow();
        // Gives the tab fragments time to load their lists before any row is looked up.
        AppFlow.idle(1000);
    }

    /**
     * Returns the first attached fragment of the type, dialog fragments included. If none is
     * found, it throws an AssertionError naming the class, so a missing tab or dialog fails with a
     * readable message.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : out.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private RecyclerView list(Class<? extends Fragment> type) {
        // Every tab inflates its list under the same id, so only the fragment type picks the tab.
        return fragment(type).getView().findViewById(R.id.all_listView);
    }

    private View row(Class<? extends Fragment> type, int position) {
        // Narrows the row to its inner out_folder_view, which is the target of the play, select
        // and menu clicks.
        return row(list(type), position).findViewById(R.id.out_folder_view);
    }

    /** The row view of a list at a position, once the list is laid out. */
    static View row(RecyclerView list, int position) {
        // A 0,0 measure is an unspecified spec, and the fixed 1080 by 1920 layout then creates the
        // visible rows. findViewHolderForAdapterPosition gives null for a row that was never laid
        // out, which would throw here.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        // Throws ClassCastException if the id does not name a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens a row's menu and picks one of its items. */
    private void menu(int position, int item) {
        // The more button opens the row menu as a plain Dialog, which getLatestDialog returns.
        row(MakeAudioFragment.class, position).findViewById(R.id.list_item_more).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        menu.findViewById(item).performClick();
        // Waits 500 ms so the picked item's dialog, playback or media update is in place before
        // the caller asserts.
        AppFlow.idle(500);
    }

    /**
     * For a dialog fragment this is the dialog's content view.
     */
    private View shown(Class<? extends Fragment> type) {
        return fragment(type).getView();
    }

    @Test
    public void eachTabListsItsFolderAndAnEmptyFolderShowsTheEmptyView() {
        View first = row(MakeAudioFragment.class, 0);
        assertEquals("cut one", text(first, R.id.list_item_text_name));
        // 01:05 comes from the 65000 ms of "cut one". Only the two cutter files count here,
        // because the merged file belongs to the second tab.
        assertEquals("01:05", text(first, R.id.list_item_time));
        assertEquals(2, list(MakeAudioFragment.class).getAdapter().getItemCount());

        TabLayout tabs = out.findViewById(R.id.main_tab_layout);
        // Tab 1 holds MakeAudioFragment2 with the merger folder. Tab 2 has no placed files, so its
        // adapter is empty and all_empty shows.
        tabs.getTabAt(1).select();
        AppFlow.idle(500);
        assertEquals("merged", text(row(MakeAudioFragment2.class, 0), R.id.list_item_text_name));
        tabs.getTabAt(2).select();
        AppFlow.idle(500);
        assertEquals(0, list(MakeAudioFragment3.class).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, fragment(MakeAudioFragment3.class).getView().findViewById(R.id.all_empty).getVisibility());
        AppFlow.idle(1000);
    }

    @Test
    public void aRowPlaysAndPausesInPlace() {
        View first = row(MakeAudioFragment.class, 0);
        // Tapping the row itself starts playback in place, with no dialog.
        first.performClick();
        AppFlow.idle(500);
        assertTrue(PlaybackManager.getInstance().isPlaying());
        assertEquals(View.VISIBLE, first.findViewById(R.id.play_layout).getVisibility());
        // ivPLay toggles the playing row to paused, and menu_item_02 from the row menu then
        // resumes it.
        first.findViewById(R.id.ivPLay).performClick();
        AppFlow.idle(500);
        assertFalse(PlaybackManager.getInstance().isPlaying());
        menu(0, R.id.menu_item_02);
        assertTrue(PlaybackManager.getInstance().isPlaying());
        AppFlow.idle(1000);
    }

    @Test
    public void aRowWhoseFileCannotBePreparedIsNotTakenAsPlaying() {
        // Preparing "cut one.wav" now throws, so after the tap PlaybackManager must hold no
        // current entity.
        ShadowMediaPlayer.addException(DataSource.toDataSource(new File(AudioPaths.audioCutterDir, "cut one.wav").getPath()),
                new IOException("not audio"));
        row(MakeAudioFragment.class, 0).performClick();
        AppFlow.idle(500);
        assertNull(PlaybackManager.getInstance().getCurrentEntity());
    }

    @Test
    public void theRowMenuShowsInfoRenamesAndShares() {
        // menu_item_09 opens the info dialog, whose items 01, 02 and 04 show the title, the ".wav"
        // extension and the 01:05 duration.
        menu(0, R.id.menu_item_09);
        View info = shown(AudioInfoDialog.class);
        assertEquals("cut one", text(info.findViewById(R.id.dialog_detail_item_01), R.id.audio_info_item_text));
        assertEquals("wav", text(info.findViewById(R.id.dialog_detail_item_02), R.id.audio_info_item_text));
        assertEquals("01:05", text(info.findViewById(R.id.dialog_detail_item_04), R.id.audio_info_item_text));
        info.findViewById(R.id.audio_info_confirm).performClick();
        AppFlow.idle(500);

        menu(0, R.id.menu_item_11);
        View rename = shown(RenameDialog.class);
        EditText name = rename.findViewById(R.id.audio_details_edit);
        // A name made of one space must be refused with the filename_null toast. The same dialog
        // view is then reused for a valid name.
        name.setText(" ");
        rename.findViewById(R.id.audio_info_confirm).performClick();
        assertEquals(out.getString(R.string.filename_null), ShadowToast.getTextOfLatestToast());
        name.setText("a new name");
        rename.findViewById(R.id.audio_info_confirm).performClick();
        AppFlow.idle(1000);
        // Exactly one row carries the new title and row 0 shows it, so the rename updated the
        // existing row instead of adding another.
        assertEquals(1, rowsTitled("a new name"));
        assertEquals("a new name", text(row(MakeAudioFragment.class, 0), R.id.list_item_text_name));

        // menu_item_10 on row 1 adds ShareDialog as a fragment. The recreate afterwards rebuilds
        // the activity while that dialog is attached.
        menu(1, R.id.menu_item_10);
        assertTrue(fragment(ShareDialog.class).isAdded());
        AppFlow.idle(1000);
        out.recreate();
        AppFlow.idle(1000);
    }

    private int rowsTitled(String title) {
        // Counts MediaStore rows whose title matches exactly, passing the title as a bound
        // argument; the try block closes the cursor.
        try (Cursor c = out.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, "title = ?", new String[]{title}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void theRowMenuSetsTheSoundTagsItsTypeAndDeletesIt() {
        // menu_item_03 makes row 0 the default ringtone. "cut one" was inserted first, so media id
        // 1 is expected, and the row's type label becomes ring_type_0.
        menu(0, R.id.menu_item_03);
        assertEquals("content://media/external/audio/media/1",
                RingtoneManager.getActualDefaultRingtoneUri(out, RingtoneManager.TYPE_RINGTONE).toString());
        assertEquals(out.getString(R.string.ring_type_0), text(row(MakeAudioFragment.class, 0), R.id.list_item_text_type));
        // menu_item_05 makes the same file the default alarm, and the label changes to
        // ring_type_2.
        menu(0, R.id.menu_item_05);
        assertEquals("content://media/external/audio/media/1",
                RingtoneManager.getActualDefaultRingtoneUri(out, RingtoneManager.TYPE_ALARM).toString());
        assertEquals(out.getString(R.string.ring_type_2), text(row(MakeAudioFragment.class, 0), R.id.list_item_text_type));

        // menu_item_08 opens SeniorDialog. Picking senior_item_1 and confirming changes the label
        // to ring_type_1.
        menu(0, R.id.menu_item_08);
        View senior = shown(SeniorDialog.class);
        ((View) senior.findViewById(R.id.senior_item_1).findViewById(R.id.senior_item_view)).performClick();
        senior.findViewById(R.id.senior_confirm).performClick();
        AppFlow.idle(500);
        assertEquals(out.getString(R.string.ring_type_1), text(row(MakeAudioFragment.class, 0), R.id.list_item_text_type));

        menu(0, R.id.menu_item_01);
        // The editor starts only after background work, so the test waits for a queued started
        // activity instead of idling for a fixed time.
        awaitIdle(() -> shadowOf(AppFlow.app()).peekNextStartedActivity() != null);
        assertEquals(ActivityAudioEditor.class.getName(), AppFlow.nextStarted().getComponent().getClassName());

        menu(0, R.id.menu_item_06);
        // menu_item_06 starts ContactActivity at once; nextStarted takes that intent off the
        // queue.
        assertEquals(ContactActivity.class.getName(), AppFlow.nextStarted().getComponent().getClassName());

        menu(0, R.id.menu_item_07);
        // Confirming menu_item_07 deletes in the background, so the test waits for the count to
        // drop from 2 to 1. Then the file and its row must be gone, and "cut two" moves up to
        // position 0.
        shown(AudioDeleteDialog.class).findViewById(R.id.audio_delete_confirm).performClick();
        awaitIdle(() -> list(MakeAudioFragment.class).getAdapter().getItemCount() == 1);
        assertFalse(new File(AudioPaths.audioCutterDir, "cut one.wav").exists());
        assertEquals(0, rowsTitled("cut one"));
        assertEquals("cut two", text(row(MakeAudioFragment.class, 0), R.id.list_item_text_name));
        AppFlow.idle(1000);
    }

    @Test
    public void selectModeCountsSharesAndDeletesTheSelection() {
        // main_mix_operation turns on select mode, and tapping row 1 then selects "cut two"
        // instead of playing it.
        out.findViewById(R.id.main_mix_operation).performClick();
        View page = fragment(MakeAudioFragment.class).getView();
        row(MakeAudioFragment.class, 1).performClick();
        // select_count reads selected over total, and the title shows the count followed by the
        // selectd string.
        assertEquals("1/2", text(page, R.id.select_count));
        assertEquals("1 " + out.getString(R.string.selectd), text(out.getWindow().getDecorView(), R.id.main_title));
        // Each file holds 4410 samples of 2 bytes, about 8.8 KB, so one file reads 8.x and two
        // files read 17.x whether KB means 1000 or 1024 bytes.
        assertTrue(text(page, R.id.select_size).startsWith("8."));
        // select_checkbox selects every row of the tab.
        page.findViewById(R.id.select_checkbox).performClick();
        assertEquals("2/2", text(page, R.id.select_count));
        assertTrue(text(page, R.id.select_size).startsWith("17"));

        out.findViewById(R.id.main_mix_share).performClick();
        // The started intent wraps the real send as EXTRA_INTENT, which must be
        // ACTION_SEND_MULTIPLE with one stream URI per selected file.
        Intent share = AppFlow.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // The delete confirm removes both files and rows. The activity then leaves select mode,
        // shown by normalMode, and the empty view appears.
        out.findViewById(R.id.main_mix_delete).performClick();
        AppFlow.idle(500);
        shown(AudioDeleteDialog.class).findViewById(R.id.audio_delete_confirm).performClick();
        awaitIdle(() -> list(MakeAudioFragment.class).getAdapter().getItemCount() == 0);
        assertFalse(new File(AudioPaths.audioCutterDir, "cut two.wav").exists());
        assertEquals(0, rowsTitled("cut one") + rowsTitled("cut two"));
        assertTrue(out.normalMode);
        assertEquals(View.VISIBLE, page.findViewById(R.id.all_empty).getVisibility());
        AppFlow.idle(1000);
    }

    @Test
    public void theMergerTabDeletesItsSelectionThroughItsOwnCallback() {
        // Switching to the merger tab first makes select mode and delete act on
        // MakeAudioFragment2. The cutter tab still having two rows afterwards shows that the
        // delete reached only that tab.
        out.<TabLayout>findViewById(R.id.main_tab_layout).getTabAt(1).select();
        AppFlow.idle(500);
        out.findViewById(R.id.main_mix_operation).performClick();
        fragment(MakeAudioFragment2.class).getView().findViewById(R.id.select_checkbox).performClick();
        out.findViewById(R.id.main_mix_delete).performClick();
        AppFlow.idle(500);
        shown(AudioDeleteDialog.class).findViewById(R.id.audio_delete_confirm).performClick();
        awaitIdle(() -> list(MakeAudioFragment2.class).getAdapter().getItemCount() == 0);
        assertEquals(0, rowsTitled("merged"));
        assertEquals(2, list(MakeAudioFragment.class).getAdapter().getItemCount());
        assertTrue(out.normalMode);
    }

    /** Lets the main looper run until a background task's result has come back. */
    private static void awaitIdle(java.util.function.BooleanSupplier done) {
        // Idles 100 ms at a time until done is true or 10 s of wall time have passed. Thread.yield
        // gives background threads a turn to post their results. A timeout does not fail here; the
        // caller's next assertion does.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean()
                && System.currentTimeMillis() < end; ) {
            AppFlow.idle(100);
            Thread.yield();
        }
        // One more second of idling lets views refresh after the condition has turned true.
        AppFlow.idle(1000);
    }
}
