/*
 * Opens every activity of the app one after another, each with the extras its real callers put on
 * the intent. It then checks two things: no screen threw, and the set of screens that resumed with
 * content equals the manifest's activity list. A lifecycle callback fills the resumed set while
 * open() records failures. Test songs are made as MP3 files, inserted into a test MediaStore and
 * registered with Robolectric's media player so screens can load them. The provider has to be
 * installed before the songs are inserted, and the app has to be at its main screen before the
 * screens are opened.
 */
package audio.ringtonemaker.ringtone.cutter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.ViewGroup;

import app.media.store.MediaManager;

import com.prisario.appwall.GiftDisplayActivity;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.game.GameListActivity;
import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.file.dialog.DialogCommon;
import com.prisario.file.dialog.DialogProgress;
import com.prisario.privacy.PolicyParams;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.ringtonecutter.activity.*;
import com.prisario.ringtonecutter.entity.AudioEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Every activity of the manifest, opened with the extras its callers pass, reaches the resumed
 * state on its layout: each view its code looks up is there with the class the code casts it to.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Class names of activities that had a child under android.R.id.content when they resumed. A
     * TreeSet removes duplicates and ignores order, so it compares directly with the manifest set
     * built the same way.
     */
    private final Set<String> resumed = new TreeSet<>();
    /**
     * One entry per screen that threw, holding its class name and the whole cause chain.
     */
    private final List<String> failures = new ArrayList<>();

    /** A song of the given length made by the app's merger from a sine WAV, listed in the MediaStore. */
    private static AudioEntity song(String name, int seconds) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Music");
        dir.mkdirs();
        // 44100 Hz, one channel, a 440 Hz tone at amplitude 9000, lasting the given number of
        // seconds; the WAV is only a source for the MP3 and is deleted right after.
        File wav = TestAudio.wav(new File(dir, name + ".wav"), 44100, 1, seconds, 440, 9000);
        File mp3 = TestAudio.mp3(wav, new File(dir, name + ".mp3"));
        wav.delete();
        ContentValues v = new ContentValues();
        v.put("_data", mp3.getPath());
        v.put("title", name);
        v.put("_display_name", mp3.getName());
        // MediaStore durations are in milliseconds, so a 3 s song is stored as 3000.
        v.put("duration", seconds * 1000);
        v.put("_size", mp3.length());
        v.put("mime_type", "audio/mpeg");
        v.put("is_music", 1);
        AppFlow.app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        // Robolectric's MediaPlayer plays a data source only if media info was registered for it.
        // This one reports the song's length in milliseconds and a preparation delay of 0 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()),
                new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        // The entity is read back through the app's own query, so it carries the row id and
        // columns exactly as the screens will see them.
        return MediaManager.queryAudioByPath(AppFlow.app(), mp3.getPath());
    }

    /** Opens the screen the intent names as the system would, lets it run, then closes it. */
    private void open(Intent intent) {
        // Every intent here names an explicit component, either built by to() or taken from
        // nextStarted, so getComponent is expected to be non-null.
        String name = intent.getComponent().getClassName();
        try {
            // A class that is not an Activity makes asSubclass throw, and the catch below records
            // that as a failure.
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            // setup() drives create, start, resume and visible, so the resume callback runs inside
            // this call.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            AppFlow.idle(500);
            // A screen that finished itself during setup may already be destroyed; pausing and
            // destroying it a second time is skipped.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        } catch (Throwable e) {
            StringBuilder message = new StringBuilder(name);
            for (Throwable t = e; t != null; t = t.getCause()) message.append(" <- ").append(t);
            failures.add(message.toString());
        }
        // Idling after each screen lets its posted work run out before the next screen opens, even
        // when opening failed.
        AppFlow.idle(500);
    }

    private static Intent to(Class<?> screen) {
        return new Intent(AppFlow.app(), screen);
    }

    @Test
    public void everyScreenOfTheManifestResumesOnItsLayout() throws Exception {
        // The callback is registered before any activity starts so that no resume is missed,
        // including those from startToMain.
        AppFlow.app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                ViewGroup content = activity.findViewById(android.R.id.content);
                // An empty content view means the screen never set a layout, so that screen is
                // left out of the set and the final comparison fails.
                if (content.getChildCount() > 0) resumed.add(activity.getClass().getName());
            }

            public void onActivityCreated(Activity activity, Bundle state) { }
            public void onActivityStarted(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
        // It must be in place before song() inserts, so the rows and the queries use the in-memory
        // table.
        TestMediaStore.install();
        AudioEntity a = song("screen_a", 3);
        AudioEntity b = song("screen_b", 2);
        AppFlow.startToMain();
        // This takes the intent already started during startup off the queue, so the nextStarted
        // calls below get the intents this test triggers.
        AppFlow.nextStarted();

        // The class_type values map the same way as the main screen's buttons in StartTest: 0
        // opens Cutter, 1 and 2 open AudioMix, 3 opens Contacts and 4 opens OutFolder.
        for (int type = 0; type <= 4; type++) {
            Class<?> screen = type == 0 ? CutterActivity.class : type == 3 ? ContactsActivity.class
                    : type == 4 ? OutFolderActivity.class : AudioMixActivity.class;
            open(to(screen).putExtra("class_type", type));
        }
        // The cast picks the Parcelable overload of putExtra, which matters for the class that
        // reads the extra back.
        open(to(ActivityAudioEditor.class).putExtra("key_load_music", (Parcelable) a));
        open(to(MixerViewActivity.class).putExtra("mixeraudioentity1", (Parcelable) a).putExtra("mixeraudioentity2", (Parcelable) b));
        // The songs travel as a Serializable ArrayList; the Parcelable-typed extras above go the
        // other way.
        open(to(AudioMergerActivity.class).putExtra("audio_merger", (Serializable) new ArrayList<>(Arrays.asList(a, b))));
        File out = new File(Environment.getExternalStorageDirectory(), "screen_merged.mp3");
        open(to(AudioFileMergerActivity.class).putExtra("merger_file_path", out.getPath())
                .putExtra("merger_file_name", "screen_merged").putExtra("AUDIO", 2)
                .putExtra("audio_merger", (Serializable) new ArrayList<>(Arrays.asList(a, b))));
        open(to(RingtoneSaveLaterActivity.class).putExtra("music", (Parcelable) a));
        open(to(ContactActivity.class).putExtra("key_music_id", a.getId()));
        open(to(RingtoneListActivity.class).putExtra("key_contact_id", 1L)
                .putExtra("key_contact_name", "Ann").putExtra("key_contact_ringtone", a.getPath())
                .putExtra("key_contact_ringtone_name", a.getTitle()));
        open(to(RingtoneSelectActivity.class));
        open(to(FolderActivity.class));
        open(to(FolderInfoActivity.class).putExtra("key_folder_position", 0));
        open(to(SearchActivity.class).putExtra("key_is_all_ringtone", true));
        open(to(RecordActivity.class));
        open(to(ScanActivity.class));
        open(to(SettingActivity.class));
        open(to(TipsActivity.class));
        PolicyParams policy = new PolicyParams();
        policy.setAssetPath("privacy.txt");
        open(to(PrivacyPolicyActivity.class).putExtra("policy_params", policy));
        open(to(GameListActivity.class));
        GiftEntity gift = new GiftEntity();
        gift.setTitle("A game");
        gift.setDetails("Plays well");
        // Starting the screen through the class's own start method builds the intent exactly as
        // real callers do. nextStarted then hands that intent to open() so it gets the same
        // lifecycle check as the rest.
        GiftDisplayActivity.start(AppFlow.app(), gift, null);
        open(AppFlow.nextStarted());
        // This call starts a screen as a side effect, and that screen is caught the same way; 7 is
        // the task id the two dialog screens below are given.
        DialogProgress.updateProgress(AppFlow.app(), 7, 1, 3);
        open(AppFlow.nextStarted());
        open(to(DialogCommon.class).putExtra("key_show_type", 0).putExtra("key_task_id", 7));
        open(to(ActivityAccredit.class).putExtra("key_task_id", 7));

        Set<String> manifest = new TreeSet<>();
        for (ActivityInfo info : AppFlow.app().getPackageManager().getPackageInfo(
                AppFlow.app().getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            manifest.add(info.name);
        }
        // Failures are checked first so that, when something threw, the message names each screen
        // and its cause instead of showing only a set difference.
        assertEquals("screens that failed:\n" + String.join("\n", failures), 0, failures.size());
        // Any manifest activity that is not opened above, or that resumed without content, makes
        // the two sets differ.
        assertEquals(manifest, resumed);
        // The pause gives background work left by the screens time to finish before the test ends.
        AppFlow.idle(2000);
    }
}
