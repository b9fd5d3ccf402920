/*
 * Runs the app to its main screen, places one made file in the merger output folder, then
 * registers a running merge with ConvertTaskNotifier and builds its notification. The notification
 * posted under the merge's task id is read from the shadow NotificationManager. Its content intent
 * is started as the next activity, which must be an OutFolderActivity. The test then checks the
 * pager page, the merger operation button and the merger fragment's list, and that no delete
 * dialog was opened.
 */
package com.prisario.ringtonecutter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import audio.ringtonemaker.ringtone.cutter.AppFlow;
import audio.ringtonemaker.ringtone.cutter.R;
import audio.ringtonemaker.ringtone.cutter.TestMediaStore;

import com.prisario.ringtonecutter.activity.folder.MakeAudioFragment2;
import com.prisario.ringtonecutter.entity.TrackGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.audio.AudioPaths;
import app.media.store.ConvertTaskNotifier;
import app.ringtone.dialog.AudioDeleteDialog;

/** The notification of a merge moved to the background opens the output folder on its tab. */
@RunWith(RobolectricTestRunner.class)
public class OutFolderNotificationTest {

    @Test
    public void theNotificationOfABackgroundMergeOpensTheMergerTab() throws Exception {
        TestMediaStore.install();
        // One made file, so the merger list has a row below the running merge.
        OutFolderJobTest.place(AudioPaths.audioMergerDir, "merged", 5000);
        AppFlow.startToMain();
        // what the merger screen does when its merge is sent to the background
        TrackGroup merge = new TrackGroup();
        merge.title = "running";
        merge.path = AudioPaths.audioMergerDir + "running.mp3";
        merge.mode = 2;
        // The notification is posted under this task id, read back below.
        merge.taskId = 7;
        merge.checked = true;
        ConvertTaskNotifier.getInstance().addTask(merge);
        ConvertTaskNotifier.getInstance().initNotification(AppFlow.app());

        NotificationManager manager = (NotificationManager) AppFlow.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(7);
        // The PendingIntent's saved intent is started as an activity; the cast fails the test if
        // it opens some other screen.
        OutFolderActivity out = (OutFolderActivity) AppFlow.start(shadowOf(shown.contentIntent).getSavedIntent());
        AppFlow.idle(1000);

        // Page index 1 is the merger tab, the second page.
        assertEquals(1, ((ViewPager) out.findViewById(R.id.main_outfolder_pager)).getCurrentItem());
        // the merger tab has a file, so its operation button shows although the cutter has none
        assertEquals(View.VISIBLE, out.findViewById(R.id.main_mix_operation).getVisibility());
        for (Fragment f : out.getSupportFragmentManager().getFragments()) {
            assertTrue(String.valueOf(f), !(f instanceof AudioDeleteDialog));
            if (f instanceof MakeAudioFragment2) {
                // the running merge heads the merger's list, above the made file
                RecyclerView list = f.getView().findViewById(R.id.all_listView);
                View row = OutFolderJobTest.row(list, 0);
                assertEquals("running", OutFolderJobTest.text(row, R.id.list_item_text_name));
                assertEquals(View.VISIBLE, row.findViewById(R.id.seekLayout).getVisibility());
                // Two rows: the running merge and the one placed file.
                assertEquals(2, list.getAdapter().getItemCount());
            }
        }
        // Lets delayed posts from the opened screen run before the test ends.
        AppFlow.idle(1000);
    }
}
