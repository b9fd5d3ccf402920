/*
 * Drives the recorder screen, opened from the app's drawer, through start, pause, resume and stop,
 * checking the timer text, the notification, the recorder's shadow state and the files in
 * recordDir. Robolectric's MediaRecorder writes nothing, so tapRecord writes an AMR header plus
 * numbered frames into the current segment itself. The joined file is then compared byte for byte
 * with the frames expected in order. Every tap waits just over a second of wall-clock time, and
 * settle drains both app executors and then the main looper, so recorder work done off the main
 * thread has finished before asserting. DeviceRecorder replaces the shadow only for tests that
 * name it in @Config.
 */
package com.prisario.ringtonecutter.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.ringtone.dialog.RecordCancelDialog;
import app.ringtone.dialog.RecordSuccessDialog;

import audio.ringtonemaker.ringtone.cutter.AppFlow;
import audio.ringtonemaker.ringtone.cutter.R;
import audio.ringtonemaker.ringtone.cutter.TestMediaStore;

import com.prisario.audio.executor.ExecutorPool;
import com.prisario.ringtonecutter.entity.AudioEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RecordJobTest {

    /**
     * The six-byte AMR file header each segment starts with; the join keeps it only once.
     */
    static final byte[] HEADER = "#!AMR\n".getBytes();

    /** AMR-NB 12.2 kbps frames (header byte 0x3C, 31 payload bytes), each marked with its number. */
    static byte[] frames(int first, int count) {
        // 32 bytes per frame, all zero but the header byte and the number in the last byte;
        // frames(1, 3) then frames(4, 2) equals frames(1, 5) byte for byte.
        byte[] data = new byte[count * 32];
        for (int i = 0; i < count; i++) {
            data[i * 32] = 0x3C;
            data[i * 32 + 31] = (byte) (first + i);
        }
        return data;
    }

    static byte[] concat(byte[]... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part);
        return out.toByteArray();
    }

    /** Waits until the recorder tasks queued on the app's executors have run, then lets posts run. */
    static void settle() throws Exception {
        // A marker task is queued on each executor and awaited for up to five seconds, failing the
        // test on timeout; only then is the main looper idled so that posts from those tasks run.
        for (Executor executor : new Executor[]{ExecutorPool.getExecutor(), ExecutorPool.getSingleExecutor()}) {
            CountDownLatch done = new CountDownLatch(1);
            executor.execute(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
        }
        AppFlow.idle(200);
    }

    /** The drawer's record item, from the program's start. */
    static RecordActivity openRecorder() {
        TestMediaStore.install();
        MainActivity main = (MainActivity) AppFlow.startToMain();
        // Opens the drawer and clicks its third menu item; follow then gives the RecordActivity
        // that click started.
        main.toggleDrawer();
        main.findViewById(R.id.drawer_menu_item3).performClick();
        RecordActivity record = AppFlow.follow();
        AppFlow.nextStarted();
        AppFlow.idle(1100);
        // Files left in recordDir by earlier tests are deleted, so later counts see only this
        // test's output.
        for (File earlier : record.recordDir.listFiles()) earlier.delete();
        return record;
    }

    /** A tap a second after the last one (the screen takes taps by the wall clock, one a second). */
    static void tap(RecordActivity record, int id) throws Exception {
        Thread.sleep(1010);
        record.findViewById(id).performClick();
        settle();
    }

    /** A tap on start or pause; the recorder (Robolectric's, which writes nothing) gets the AMR data a microphone would give. */
    static void tapRecord(RecordActivity record, byte[] frames) throws Exception {
        tap(record, R.id.record_start);
        if (frames != null) {
            // The recorder must really be recording before the data is written, as the data stands
            // for what it records into the current segment.
            assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(record.mediaRecorder).getState());
            // Replaces the segment file's contents with the header and given frames; with null the
            // file is left as the recorder left it.
            Files.write(record.currentSegment.toPath(), concat(HEADER, frames));
        }
    }

    /**
     * Returns the first fragment of the given dialog type, or fails with its simple name.
     */
    static <T extends DialogFragment> T shown(RecordActivity record, Class<T> type) {
        for (Fragment fragment : record.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * The timer as minutes:seconds from the two text views, for example 00:03.
     */
    static String time(RecordActivity record) {
        return record.minuteText.getText() + ":" + record.secondText.getText();
    }

    @Test
    public void recordPauseResumeStopJoinsTheSegmentsAndKeepOpensTheEditor() throws Exception {
        RecordActivity record = openRecorder();
        tapRecord(record, frames(1, 3));
        // The timer counts time, not frames: after the tap's settle and 2.8 s more it reads 00:03.
        AppFlow.idle(2800);
        assertEquals("00:03", time(record));
        NotificationManager notifications = (NotificationManager) AppFlow.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 1 shows the elapsed time as its title.
        assertEquals("00:03", shadowOf(notifications).getNotification(1).extras.getString("android.title"));

        // A second tap on the same button pauses: the recorder field is cleared and the
        // notification text becomes the stop_record string.
        tapRecord(record, null);
        assertNull(record.mediaRecorder);
        assertEquals(record.getString(R.string.stop_record), shadowOf(notifications).getNotification(1).extras.getString("android.text"));
        AppFlow.idle(2000);
        // Two seconds of idling while paused must leave the timer where it was.
        assertEquals("00:03", time(record));

        tapRecord(record, frames(4, 2));
        AppFlow.idle(1800);
        assertEquals("00:05", time(record));
        tap(record, R.id.record_stop);

        File[] files = record.recordDir.listFiles();
        // The two segments end as one file in recordDir; no segment file is left beside it.
        assertEquals(1, files.length);
        // A date and time stamp, underscore between them, with the .amr extension.
        assertTrue(files[0].getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.amr"));
        // One header then frames 1 to 5 in order, so the second segment's header was dropped.
        assertArrayEquals(concat(HEADER, frames(1, 5)), Files.readAllBytes(files[0].toPath()));

        shown(record, RecordSuccessDialog.class).getDialog().findViewById(R.id.record_done).performClick();
        AppFlow.idle(500);
        // Keep adds the joined file to MediaStore; its row is found by the _data path.
        try (Cursor row = AppFlow.app().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"duration"}, "_data = ?", new String[]{files[0].getPath()}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(5000, row.getLong(0));
        }
        Intent editor = AppFlow.nextStarted();
        assertEquals(ActivityAudioEditor.class.getName(), editor.getComponent().getClassName());
        assertEquals(files[0].getPath(), ((AudioEntity) editor.getParcelableExtra("key_load_music")).getPath());
        // After keep the timer is reset and the recorder screen stays open under the editor.
        assertEquals("00:00", time(record));
        assertFalse(record.isFinishing());
        // Robolectric's MediaPlayer prepares only data sources it has media info for, so the
        // editor could not load the file without this.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(files[0].getPath()), new ShadowMediaPlayer.MediaInfo(100, 0));
        ActivityAudioEditor opened = (ActivityAudioEditor) AppFlow.start(editor);
        Thread.sleep(1000);
        AppFlow.idle(2000);
        // The editor's info line begins with the format and sample rate.
        assertTrue(opened.infoText.getText().toString().startsWith("AMR,8000Hz"));
        AppFlow.idle(1000);
    }

    @Test
    public void discardDeletesTheRecording() throws Exception {
        RecordActivity record = openRecorder();
        tapRecord(record, frames(1, 2));
        AppFlow.idle(1500);
        tap(record, R.id.record_stop);
        // Taken before discard, since the dialog deletes this file.
        File made = record.outputFile;
        assertTrue(made.exists());

        shown(record, RecordSuccessDialog.class).getDialog().findViewById(R.id.record_discard).performClick();
        AppFlow.idle(500);
        assertFalse(made.exists());
        // Discard leaves recordDir empty, starts no editor and keeps start enabled for a new
        // recording.
        assertEquals(0, record.recordDir.listFiles().length);
        assertNull(AppFlow.nextStarted());
        assertTrue(record.findViewById(R.id.record_start).isEnabled());
        AppFlow.idle(1000);
    }

    @Test
    public void backWhileRecordingAsksResumeGoesOnCancelDeletesAndEnds() throws Exception {
        RecordActivity record = openRecorder();
        tapRecord(record, null);
        AppFlow.idle(1500);
        // Back while recording stops the recorder, cleared after settle, and asks with
        // RecordCancelDialog.
        record.onBackPressed();
        settle();
        assertNull(record.mediaRecorder);
        // record_uncancel resumes with a new recorder in the recording state, and the screen
        // stays.
        shown(record, RecordCancelDialog.class).getDialog().findViewById(R.id.record_uncancel).performClick();
        settle();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(record.mediaRecorder).getState());
        assertFalse(record.isFinishing());

        record.onBackPressed();
        settle();
        File segment = record.currentSegment;
        // A header-only file stands for the resumed segment, so the cancel can be seen deleting
        // it.
        Files.write(segment.toPath(), HEADER);
        shown(record, RecordCancelDialog.class).getDialog().findViewById(R.id.record_cancel).performClick();
        AppFlow.idle(500);
        // Cancel deletes the current segment and finishes the activity.
        assertFalse(segment.exists());
        assertTrue(record.isFinishing());
        AppFlow.idle(1000);
    }

    /**
     * A device's recorder: each stop takes a moment, then writes the next take that the test hands it, or fails
     * when that take is null (nothing valid recorded); start fails while the microphone is busy.
     */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        /**
         * Takes handed out to successive stop calls, first in first out; static, so shared by
         * every test using this shadow.
         */
        static final List<byte[]> takes = new ArrayList<>();
        /**
         * While true, start throws before the shadow's own start runs, so the recorder never
         * reaches the recording state.
         */
        static boolean microphoneBusy;

        @Implementation
        @Override
        protected void start() {
            if (microphoneBusy) throw new RuntimeException("start failed");
            super.start();
        }

        @Implementation
        @Override
        protected void stop() {
            // The shadow's state moves on first; after 300 ms the next take is written over the
            // recorder's output path.
            super.stop();
            try {
                Thread.sleep(300);
                byte[] take = takes.remove(0);
                // A null take makes stop throw, as a device's stop does when nothing valid was
                // recorded.
                if (take == null) throw new RuntimeException("stop failed");
                Files.write(new File(getOutputPath()).toPath(), take);
            } catch (IOException | InterruptedException e) {
                // IO and interrupt failures are rethrown unchecked because stop declares no
                // checked exceptions.
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    @Config(shadows = DeviceRecorder.class)
    public void aSilentFirstSegmentAddsNothingAndTheLastIsJoinedOnceTheRecorderHasWrittenIt() throws Exception {
        RecordActivity record = openRecorder();
        // The first stop will leave an empty segment, which must add nothing to the join.
        DeviceRecorder.takes.add(new byte[0]);
        DeviceRecorder.takes.add(concat(HEADER, frames(1, 3)));
        // Start, pause (its stop writes the empty take) and resume; the stop tap then gets the
        // second take.
        tapRecord(record, null);
        tapRecord(record, null);
        tapRecord(record, null);
        tap(record, R.id.record_stop);
        File[] files = record.recordDir.listFiles();
        assertEquals(1, files.length);
        // The result is the second take alone, so the join waited for the 300 ms stop to write it
        // and skipped the empty segment.
        assertArrayEquals(concat(HEADER, frames(1, 3)), Files.readAllBytes(files[0].toPath()));
        AppFlow.idle(1000);
    }

    @Test
    @Config(shadows = DeviceRecorder.class)
    public void whileTheMicrophoneIsBusyStartFallsBackToPausedWithStopOff() throws Exception {
        RecordActivity record = openRecorder();
        DeviceRecorder.microphoneBusy = true;
        // Start throws, so the screen falls back to paused with stop off, as no segment exists
        // yet.
        tapRecord(record, null);
        assertNull(record.mediaRecorder);
        assertTrue(record.idle);
        assertEquals(View.GONE, record.markImage.getVisibility());
        assertFalse(record.stopButton.isEnabled());
        DeviceRecorder.microphoneBusy = false;
        tapRecord(record, frames(1, 1));
        // Once a start succeeds there is a segment, so stop is on.
        assertTrue(record.stopButton.isEnabled());
        AppFlow.idle(1000);
    }

    @Test
    @Config(shadows = DeviceRecorder.class)
    public void aRecorderThatFailsToStopIsStillReleased() throws Exception {
        RecordActivity record = openRecorder();
        // The only take is null, so the recorder's stop throws.
        DeviceRecorder.takes.add(null);
        tapRecord(record, null);
        MediaRecorder recorder = record.mediaRecorder;
        record.onBackPressed();
        settle();
        assertNull(record.mediaRecorder);
        // The recorder is released and the field cleared even though its stop threw.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        AppFlow.idle(1000);
    }

    @Test
    public void backBeforeTheRecorderHasStartedAsksWithoutASegment() throws Exception {
        RecordActivity record = openRecorder();
        CountDownLatch busy = new CountDownLatch(1);
        // A task that blocks on the latch is queued on the pool executor before the start tap; the
        // test then expects back to show the cancel dialog while segmentPaths is still empty.
        ExecutorPool.getExecutor().execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        Thread.sleep(1010);
        record.findViewById(R.id.record_start).performClick();
        record.onBackPressed();
        AppFlow.idle(200);
        shown(record, RecordCancelDialog.class);
        assertTrue(record.segmentPaths.isEmpty());
        // Releasing the latch lets the blocked task end so settle's marker can run.
        busy.countDown();
        settle();
    }

    @Test
    public void rotatingWhileRecordingReleasesTheRecorder() throws Exception {
        RecordActivity record = openRecorder();
        tapRecord(record, null);
        MediaRecorder recorder = record.mediaRecorder;
        // recreate destroys this instance, which must release the recorder it held; that old
        // recorder is checked.
        record.recreate();
        settle();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        AppFlow.idle(1000);
    }

    /**
     * Depth-first search for the first TextView whose text matches ignoring case, so a label shown
     * in another case still matches.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void withoutTheMicrophoneStartAsksAndADenialShowsTheWayToSettings() throws Exception {
        RecordActivity record = openRecorder();
        String[] microphone = {"android.permission.RECORD_AUDIO"};
        // With the permission denied, a start tap asks for it instead of recording.
        shadowOf(AppFlow.app()).denyPermissions(microphone);
        record.findViewById(R.id.record_start).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", AppFlow.nextStarted().getAction());
        assertNull(record.mediaRecorder);

        // A denied result shows a dialog holding the permissions_record_msg text.
        record.onRequestPermissionsResult(12306, microphone, new int[]{PackageManager.PERMISSION_DENIED});
        View rationale = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(withText(rationale, record.getString(R.string.permissions_record_msg)));
        // OK on that dialog opens the app details settings screen.
        withText(rationale, record.getString(android.R.string.ok)).performClick();
        Intent settings = AppFlow.nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // Coming back from settings with a cancelled result ends the recorder screen.
        shadowOf(record).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(record.isFinishing());
        AppFlow.idle(1000);
    }

    @Test
    public void theJoinKeepsOnlyTheFirstHeaderAndEverySegmentsFramesInOrder() throws Exception {
        // Built directly rather than through the drawer, so mergeSegments can be called alone on a
        // temporary directory.
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
        record.recordDir = Files.createTempDirectory("join").toFile();
        List<String> segments = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File segment = new File(record.recordDir, "segment" + i + ".amr");
            // Segment i holds i+1 frames numbered from 10*i: 0; 10 and 11; 20 to 22.
            Files.write(segment.toPath(), concat(HEADER, frames(10 * i, i + 1)));
            segments.add(segment.getPath());
        }
        record.mergeSegments(segments, false);
        // Expected: one header and the six frames in segment order.
        assertArrayEquals(concat(HEADER, frames(0, 1), frames(10, 2), frames(20, 3)),
                Files.readAllBytes(record.outputFile.toPath()));
        AppFlow.idle(1000);
    }
}
