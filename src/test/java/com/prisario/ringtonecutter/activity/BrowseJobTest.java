/*
 * Runs the cutter library, folder browser, search, scan screen and playback preview end to end
 * through AppFlow. The data is a MediaStore installed by TestMediaStore plus audio files written
 * to the first storage volume. Before each test three songs are placed, each with a store row:
 * "Bell" (3 s) and "arrow" (65 s) in Music, and "Chime" (7 s) in Ringtones. ShadowMediaPlayer
 * reports 3000 ms for any source. Tests click through the UI and let background work run via
 * AppFlow.idle, settle or awaitScan. Each forces a 1080 × 1920 layout before reading RecyclerView
 * children, since rows are created only during layout.
 */
package com.prisario.ringtonecutter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import audio.ringtonemaker.ringtone.cutter.AppFlow;
import audio.ringtonemaker.ringtone.cutter.R;
import audio.ringtonemaker.ringtone.cutter.TestMediaStore;

import app.audio.PrefsHelper;
import app.media.store.PlaybackManager;

import com.support.library.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseJobTest {

    /**
     * Writes an audio file into a folder of the storage the app sees (its volume list is kept for
     * the process) and, if asked, its MediaStore row.
     */
    static File place(String folder, String title, long duration, boolean inStore) throws IOException {
        // The file goes under the first storage volume, at folder/title.mp3. Its 1024 zero bytes
        // are not real audio, so the duration comes only from the store row.
        File file = new File((String) FileUtil.getStorageVolumes(AppFlow.app()).get(0), folder + "/" + title + ".mp3");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        if (inStore) {
            ContentValues row = new ContentValues();
            row.put("title", title);
            row.put("_data", file.getPath());
            // _size is the real file length, 1024, so rows made here count in the "_size> 0" query
            // of the scan test.
            row.put("_size", file.length());
            row.put("duration", duration);
            row.put("artist", "me");
            AppFlow.app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        }
        return file;
    }

    @Before
    public void storeAndFiles() throws IOException {
        TestMediaStore.install();
        // Every source reports a 3000 ms duration and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        place("Music", "Bell", 3000, true);
        place("Music", "arrow", 65000, true);
        place("Ringtones", "Chime", 7000, true);
    }

    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.list_item_text_name);
            // A child without a name view adds null, so list positions still match child indexes.
            titles.add(name == null ? null : name.getText().toString());
        }
        return titles;
    }

    static void layout(View view) {
        // Fixed, exact bounds make the RecyclerView create and place its rows, tall enough for all
        // three songs.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    static CutterActivity openCutter() {
        MainActivity main = (MainActivity) AppFlow.startToMain();
        main.findViewById(R.id.cutter_btn).performClick();
        // follow returns the activity started by the click; 1000 ms of idling lets its song list
        // load.
        CutterActivity cutter = AppFlow.follow();
        AppFlow.idle(1000);
        return cutter;
    }

    @Test
    public void libraryTabsListSortFilterAndGroupTheSongs() {
        CutterActivity cutter = openCutter();
        RecyclerView list = cutter.findViewById(R.id.all_listView);
        layout(list);
        assertEquals(List.of("Bell", "Chime", "arrow"), titles(list));
        TextView time = list.getChildAt(2).findViewById(R.id.list_item_time);
        // "arrow" lasts 65000 ms, which shows as minutes and seconds: 01:05.
        assertEquals("01:05", time.getText().toString());

        cutter.findViewById(R.id.main_sort).performClick();
        // The sort menu opens as a popup window, reached here as the application's latest popup.
        shadowOf(AppFlow.app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.main_sort_duration).performClick();
        AppFlow.idle(100);
        layout(list);
        // By duration, longest first: 65 s, 7 s, 3 s.
        assertEquals(List.of("arrow", "Chime", "Bell"), titles(list));

        cutter.findViewById(R.id.main_search).performClick();
        ((TextView) cutter.findViewById(R.id.search_src_text)).setText(" bEL ");
        AppFlow.idle(100);
        layout(list);
        assertEquals(List.of("Bell"), titles(list));
        // The search is closed before the title opens the folder groups.
        cutter.findViewById(R.id.cutter_close).performClick();

        cutter.findViewById(R.id.main_title_layout).performClick();
        AppFlow.idle(100);
        RecyclerView folders = cutter.findViewById(R.id.recyclerView);
        layout(folders);
        // Three folder rows are expected, the second being "Music". Clicking it opens a group
        // holding its two songs, "Bell" and "arrow".
        assertEquals(3, folders.getChildCount());
        TextView second = folders.getChildAt(1).findViewById(R.id.folder_item_path);
        assertEquals("Music", second.getText().toString());
        folders.getChildAt(1).performClick();
        AppFlow.idle(100);
        RecyclerView group = cutter.findViewById(R.id.recyclerView);
        layout(group);
        assertEquals("Music", ((TextView) cutter.findViewById(R.id.main_title)).getText().toString());
        assertEquals(2, group.getAdapter().getItemCount());
        AppFlow.idle(1000);
    }

    @Test
    public void aRowsPlayAreaPreviewsTheFileAndOnlyThatRowShowsPlaying() {
        CutterActivity cutter = openCutter();
        RecyclerView list = cutter.findViewById(R.id.all_listView);
        layout(list);
        // The play image of the second row, "Chime".
        list.getChildAt(1).findViewById(R.id.list_item_image).performClick();
        AppFlow.idle(100);
        layout(list);
        assertTrue(PlaybackManager.getInstance().isPlaying());
        assertEquals("Chime", PlaybackManager.getInstance().getCurrentEntity().getTitle());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.list_item_sing_img).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.list_item_sing_img).getVisibility());
        list.getChildAt(1).findViewById(R.id.list_item_image).performClick();
        // A second click on the same row leaves the playback state at 2, read as it stands.
        assertEquals(2, PlaybackManager.getInstance().getState());
        cutter.findViewById(R.id.cutter_back).performClick();
        AppFlow.idle(1000);
    }

    static List<String> names(RecyclerView list) {
        layout(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_tree_text)).getText().toString());
        }
        return names;
    }

    /** Lets background loads finish and the main looper run what they post. */
    static void settle() throws InterruptedException {
        // Ten rounds of a 30 ms sleep followed by 100 ms of looper idling.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            AppFlow.idle(100);
        }
    }

    @Test
    public void folderBrowserGoesFromStorageRootsIntoFoldersAndBackUp() throws Exception {
        CutterActivity cutter = openCutter();
        cutter.findViewById(R.id.main_directory).performClick();
        FolderActivity folder = AppFlow.follow();
        settle();
        RecyclerView list = folder.findViewById(R.id.recyclerView);
        String root = (String) FileUtil.getStorageVolumes(folder).get(0);
        // The first level lists storage roots; the first is the volume place() wrote to.
        assertEquals(List.of(root), names(list));
        list.getChildAt(0).performClick();
        settle();
        assertTrue(names(list).containsAll(List.of("Music", "Ringtones")));
        list.getChildAt(names(list).indexOf("Music")).performClick();
        settle();
        // Music holds only the two files written there, listed with their extensions.
        assertEquals(List.of("arrow.mp3", "Bell.mp3"), names(list));
        // Each back press goes up a level. At the root level, back finishes the activity.
        folder.findViewById(R.id.folder_back).performClick();
        settle();
        assertTrue(names(list).contains("Music"));
        folder.findViewById(R.id.folder_back).performClick();
        settle();
        assertEquals(List.of(root), names(list));
        folder.findViewById(R.id.folder_back).performClick();
        assertTrue(folder.isFinishing());
        AppFlow.idle(1000);
    }

    @Test
    public void searchFromTheFolderBrowserMatchesTitlesIgnoringCase() {
        MainActivity main = (MainActivity) AppFlow.startToMain();
        AppFlow.idle(1000);
        // The drawer's second item opens the screen whose search leads to SearchActivity. All
        // three songs show until a query is typed.
        main.toggleDrawer();
        main.findViewById(R.id.drawer_menu_item2).performClick();
        AppFlow.idle(1000);
        main.findViewById(R.id.main_search).performClick();
        SearchActivity search = AppFlow.follow();
        RecyclerView list = search.findViewById(R.id.recyclerView);
        layout(list);
        assertEquals(3, list.getChildCount());
        TextView query = search.findViewById(R.id.search_src_text);
        // "CHI" matches "Chime" regardless of case. A blank query brings all three back.
        query.setText("CHI");
        AppFlow.idle(100);
        layout(list);
        assertEquals(List.of("Chime"), titles(list));
        query.setText("  ");
        AppFlow.idle(100);
        layout(list);
        assertEquals(3, list.getChildCount());
        AppFlow.idle(1000);
    }

    /** Lets the scan thread walk while the main looper runs what it posts. */
    static void awaitScan(TextView pathText, String until) throws InterruptedException {
        // Waits up to 100 rounds of a 20 ms sleep and 100 ms of idling, until the text starts with
        // the given prefix.
        for (int i = 0; i < 100 && !pathText.getText().toString().startsWith(until); i++) {
            Thread.sleep(20);
            AppFlow.idle(100);
        }
    }

    /** The device's media scanner: it writes the row of each audio file the store lacks, then reports it. */
    @Implements(MediaScannerConnection.class)
    public static class DeviceScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] types,
                                       MediaScannerConnection.OnScanCompletedListener done) {
            // Stands in for MediaScannerConnection.scanFile in the scan test. For each ".mp3" path
            // the store lacks, it inserts a row titled after the file name with a 2000 ms
            // duration. It calls done for every path, including those it skips.
            for (String path : paths) {
                try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null, "_data = ?", new String[]{path}, null)) {
                    // Only paths with no existing row are inserted, so the three rows from setUp
                    // are not duplicated.
                    if (c.getCount() == 0 && path.endsWith(".mp3")) {
                        ContentValues row = new ContentValues();
                        row.put("title", new File(path).getName().replace(".mp3", ""));
                        row.put("_data", path);
                        row.put("_size", new File(path).length());
                        row.put("duration", 2000);
                        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
                    }
                }
                if (done != null) {
                    done.onScanCompleted(path, null);
                }
            }
        }
    }

    @Test
    @Config(shadows = DeviceScanner.class)
    public void scanWalksTheStorageAndTheFilesItFindsReachTheSongListAndTotals() throws Exception {
        // "Found" gets a file but no store row, so only the scan can add it.
        place("Download", "Found", 0, false);
        MainActivity main = (MainActivity) AppFlow.startToMain();
        main.toggleDrawer();
        main.findViewById(R.id.drawer_menu_item5).performClick();
        ScanActivity scan = AppFlow.follow();
        TextView pathText = scan.findViewById(R.id.path_text);
        // The total recorded before the scan, which the "new files added" text is measured
        // against.
        int before = PrefsHelper.getTotalSize();
        scan.findViewById(R.id.scan_button).performClick();
        awaitScan(pathText, "Scanning");
        assertTrue(pathText.getText().toString().startsWith("Scanning: "));
        awaitScan(pathText, "Scan finished");
        int inStore;
        // Counts the store rows with a size above 0. The scan's "files found" figure should equal
        // this count.
        try (Cursor c = scan.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_size> 0", null, null)) {
            inStore = c.getCount();
        }
        assertEquals("Scan finished, " + inStore + " files found", pathText.getText().toString());
        assertEquals((inStore - before) + " new files added", ((TextView) scan.findViewById(R.id.add_text)).getText().toString());
        // Once the scan has finished, the same button closes the screen.
        scan.findViewById(R.id.scan_button).performClick();
        assertTrue(scan.isFinishing());
        main.findViewById(R.id.cutter_btn).performClick();
        CutterActivity cutter = AppFlow.follow();
        AppFlow.idle(1000);
        RecyclerView list = cutter.findViewById(R.id.all_listView);
        layout(list);
        assertTrue(titles(list).contains("Found"));
        AppFlow.idle(1000);
    }

    @Test
    public void theLibraryFollowsMediaStoreChangesMadeWhileTheAppIsInTheBackground() throws Exception {
        MainActivity main = (MainActivity) AppFlow.startToMain();
        main.findViewById(R.id.cutter_btn).performClick();
        // Built through a controller so the test can drive the lifecycle: the activity is paused
        // and stopped, and "Drum" is inserted while it is stopped. After a restart the list must
        // show the new song without the screen being opened again.
        ActivityController<CutterActivity> cutter =
                Robolectric.buildActivity(CutterActivity.class, AppFlow.nextStarted()).setup();
        AppFlow.idle(1000);
        RecyclerView list = cutter.get().findViewById(R.id.all_listView);
        cutter.pause().stop();
        place("Download", "Drum", 2000, true);
        settle();
        cutter.restart().start().resume();
        layout(list);
        assertEquals(List.of("Bell", "Chime", "Drum", "arrow"), titles(list));
        AppFlow.idle(1000);
    }
}
