/*
 * Exercises the file deletion task over a fake media store. The first test runs the manager end to
 * end on real files and media rows. The second runs FileScanTask on its own thread and uses
 * latches inside resolveStatus to hold the worker at known items while pause, resume and cancel
 * are called. The third checks that an item whose status is 2 is deferred when no callback is
 * given. The shared listener collects the per-item results and the final processed and deferred
 * paths, and awaitFinished pumps the main looper until onFinished sets finished.
 */
package app.file.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import app.file.model.FileItem;
import app.file.model.FileRef;
import com.prisario.file.dialog.DialogProgress;
import media.mime.MediaStoreHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileScanManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> processed = new ArrayList<>();
    private final List<String> skipped = new ArrayList<>();
    private final List<Boolean> itemResults = new ArrayList<>();
    /**
     * awaitFinished idles the main looper while it polls this flag, so a finish posted to that
     * looper is delivered.
     */
    private boolean finished;

    private final TaskListener listener = new TaskListener() {
        @Override
        public void onItemDone(int processedIndex, FileRef fileRef, boolean isSuccess) {
            itemResults.add(isSuccess);
        }

        @Override
        public void onFinished(List<String> processedPaths, List<String> deferredPaths) {
            processed.addAll(processedPaths);
            skipped.addAll(deferredPaths);
            finished = true;
        }
    };

    @Before
    public void setUp() {
        // Registers the fake under the media authority before each test, so MediaStore URIs
        // resolve to its in-memory table.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    @Test
    public void deletesFilesAndTheirMediaStoreRowsAndSkipsWhatCannotGo() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // newMediaFile creates the file on disk and a matching media row with its folder's bucket
        // id.
        File song = newMediaFile(new File(root, "Music/song.mp3"));
        File ring = newMediaFile(new File(root, "Rings/ring.m4a"));
        File notes = new File(root, "Notes");
        notes.mkdirs();
        // Notes holds a file but has no media rows.
        new File(notes, "a.txt").createNewFile();

        // init runs before startScan; startScan also opens the progress dialog that is checked at
        // the end.
        FileScanManager.getInstance().init(app);
        FileScanManager.getInstance().startScan(
                refs(song.getPath(), ring.getParent(), notes.getPath()), listener, new TaskCallback());
        awaitFinished();

        // The song's file path and the ring's folder path are processed, in input order.
        assertEquals(Arrays.asList(song.getPath(), ring.getParent()), processed);
        // A folder is emptied through its MediaStore bucket; Notes has no rows, so nothing goes.
        assertEquals(Collections.singletonList(notes.getPath()), skipped);
        // There is one result per item, in order: song true, the Rings folder true, Notes false.
        assertEquals(Arrays.asList(true, true, false), itemResults);
        assertFalse(song.exists());
        assertFalse(ring.getParentFile().exists());
        assertTrue(new File(notes, "a.txt").exists());
        // Both media rows went with their files.
        assertEquals(0, rowCount());
        // The scan opened DialogProgress as an activity.
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogProgress.class.getName(), dialog.getComponent().getClassName());
    }

    @Test
    public void pauseBlocksTheWorkerResumeFreesItAndCancelSkipsTheRest() throws Exception {
        // Each in latch signals that the worker has entered that item's resolveStatus; each
        // release latch lets it return.
        final CountDownLatch inA = new CountDownLatch(1), releaseA = new CountDownLatch(1);
        final CountDownLatch inB = new CountDownLatch(1), releaseB = new CountDownLatch(1);
        // An array so the anonymous class can set it; it stays false if the worker never reaches
        // /c.
        final boolean[] cResolved = {false};
        List<TaskItem> items = Arrays.asList(
                item("/a", inA, releaseA), item("/b", inB, releaseB), new FakeItem("/c") {
                    @Override
                    public int resolveStatus(boolean isAccreditLoaded) {
                        cResolved[0] = true;
                        return 0;
                    }
                });
        // Built directly with a null callback, so the test holds the task and can pause and cancel
        // it.
        FileScanTask task = new FileScanTask(app, items, listener, null);
        new Thread(task).start();

        assertTrue(inA.await(5, TimeUnit.SECONDS));
        // Pauses while /a is still resolving, then lets /a through.
        task.pause();
        releaseA.countDown();
        // While paused, the worker must not start /b within 300 ms.
        assertFalse(inB.await(300, TimeUnit.MILLISECONDS));
        task.resume();
        assertTrue(inB.await(5, TimeUnit.SECONDS));
        // The same pattern for /b; the sleep gives the worker time to finish /b and reach the
        // pause before cancel.
        task.pause();
        releaseB.countDown();
        Thread.sleep(100);
        // A cancel during the pause must wake the worker and end the scan without resolving /c.
        task.cancel();
        awaitFinished();

        // /a and /b finished; /c is deferred and its resolveStatus never ran.
        assertEquals(Arrays.asList("/a", "/b"), processed);
        assertEquals(Collections.singletonList("/c"), skipped);
        assertFalse(cResolved[0]);
    }

    @Test
    public void withoutACallbackAnItemThatNeedsAGrantIsSkippedAndTheScanEnds() throws Exception {
        FileScanManager.getInstance().init(app);
        new Thread(new FileScanTask(app, Collections.singletonList(new FakeItem("/sd/a.mp3") {
            @Override
            public int resolveStatus(boolean isAccreditLoaded) {
                // With a null callback, the task defers an item that returns 2 instead of waiting
                // on it.
                return 2;
            }
        }), listener, null)).start();
        awaitFinished();

        // The item is deferred and the scan still finishes.
        assertEquals(Collections.singletonList("/sd/a.mp3"), skipped);
    }

    /**
     * Builds an item whose resolveStatus signals entry, blocks until released, then returns 0; an
     * interrupt while it blocks returns 1 instead.
     */
    private static TaskItem item(String path, final CountDownLatch entered, final CountDownLatch release) {
        return new FakeItem(path) {
            @Override
            public int resolveStatus(boolean isAccreditLoaded) {
                entered.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    return 1;
                }
                return 0;
            }
        };
    }

    /**
     * Holds one FileItem whose path both getFileRef and getPath report; subclasses supply
     * resolveStatus.
     */
    private abstract static class FakeItem implements TaskItem {
        final FileRef ref = new FileItem();

        FakeItem(String path) {
            ref.path = path;
        }

        @Override
        public FileRef getFileRef() {
            return ref;
        }

        @Override
        public String getPath() {
            return ref.path;
        }
    }

    private File newMediaFile(File file) throws Exception {
        file.getParentFile().mkdirs();
        file.createNewFile();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        // The bucket id is the hashCode of the lowercased parent path; the first test's folder
        // deletion finds its rows through this bucket.
        values.put(MediaStore.Files.FileColumns.BUCKET_ID, file.getParent().toLowerCase().hashCode());
        // Inserted under the audio URI; the fake keeps a single table, so rowCount sees the row
        // under the files URI.
        app.getContentResolver().insert(MediaStoreHelper.audioUri, values);
        return file;
    }

    private int rowCount() {
        // try-with-resources closes the cursor after the count.
        try (Cursor cursor = app.getContentResolver().query(MediaStoreHelper.filesUri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    private static List<FileRef> refs(String... paths) {
        List<FileRef> list = new ArrayList<>();
        for (String path : paths) {
            FileRef ref = new FileItem();
            ref.path = path;
            list.add(ref);
        }
        return list;
    }

    private void awaitFinished() throws InterruptedException {
        // Polls for up to 10 s, idling the main looper on each round so callbacks posted there
        // run; fails if onFinished never came.
        long end = System.currentTimeMillis() + 10000;
        while (!finished && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(finished);
    }
}
