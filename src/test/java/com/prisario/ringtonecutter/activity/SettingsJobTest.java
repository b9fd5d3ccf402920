/*
 * Checks screens reached from the main screen outside the editing flows: settings and its rows,
 * the editor's tips, the skin layouts' theme colour, the rate prompt from the drawer and on exit,
 * and the notification receiver's routing. Every test begins with AppFlow.startToMain. Started
 * intents are read and taken off the queue with AppFlow.nextStarted, and started activities are
 * entered with AppFlow.follow. Some waits poll with real sleeps because the work they wait on runs
 * off the main looper.
 */
package com.prisario.ringtonecutter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import audio.ringtonemaker.ringtone.cutter.AppFlow;
import audio.ringtonemaker.ringtone.cutter.R;
import audio.ringtonemaker.ringtone.cutter.TestMediaStore;

import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.ringtonecutter.view.skin.ColorLinearLayout;
import com.prisario.ringtonecutter.view.skin.ThemeColorLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Settings, tips, skin, rate and the notification entry, each from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    /**
     * The store-page prefix; the rate item, the rate dialog and the shared text all append the
     * package name to it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    private static String started() {
        // Takes the next started intent off the queue and reduces it to its class name, or null
        // when nothing was started.
        Intent next = AppFlow.nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static View rowOf(RecyclerView list) {
        // Exact 1080 by 400 specs lay out at least the first row. getChildAt(0) is that row, or
        // null if the adapter is empty.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        return list.getChildAt(0);
    }

    @Test
    public void settingsOpenFromHomeAndDrawerAndEachItemDoesItsJob() throws Exception {
        MainActivity main = (MainActivity) AppFlow.startToMain();
        main.toggleDrawer();
        main.findViewById(R.id.drawer_menu_item4).performClick(); // the interstitial has no fill
        assertEquals(SettingActivity.class.getName(), started());
        // The drawer stays open after the settings start, so item7 is still clickable; it must
        // start nothing.
        main.findViewById(R.id.drawer_menu_item7).performClick(); // the app wall: off, see below
        assertNull(AppFlow.nextStarted());
        AppFlow.idle(500);
        // main_set is a second way into settings, and follow enters the activity started by this
        // click.
        main.findViewById(R.id.main_set).performClick();
        AppFlow.idle(500);
        SettingActivity settings = AppFlow.follow();

        // AdManager.initAds turns the app wall off: no badge, and its row opens nothing.
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.appwall_num).getVisibility());
        // hot_app must start nothing.
        settings.findViewById(R.id.hot_app).performClick();
        assertNull(AppFlow.nextStarted());

        settings.findViewById(R.id.setting_scan).performClick();
        assertEquals(ScanActivity.class.getName(), started());

        settings.findViewById(R.id.private_policy).performClick();
        PrivacyPolicyActivity policy = AppFlow.follow();
        TextView page = (TextView) ((ViewGroup) ((ViewGroup) policy.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0);
        // Polls up to 400 rounds of a 20 ms sleep plus 20 ms of idling, about 16 s at most, until
        // the policy text has loaded.
        for (int i = 0; i < 400 && !page.getText().toString().startsWith("Privacy Policy"); i++) {
            Thread.sleep(20);
            AppFlow.idle(20);
        }
        assertTrue(page.getText().toString().startsWith("Privacy Policy\n")); // the app's asset

        // Registers one plain-text ACTION_SEND target so that the share sheet has exactly one row
        // to list.
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.name = "com.example.chat.Share";
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.applicationInfo = new ApplicationInfo();
        chat.activityInfo.applicationInfo.packageName = "com.example.chat";
        shadowOf(AppFlow.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND)
                .setType("text/plain").addCategory(Intent.CATEGORY_DEFAULT), chat);
        settings.findViewById(R.id.setting_share).performClick();
        AppFlow.idle(500);
        View share = settings.getSupportFragmentManager().getFragments().get(0).getView();
        // Clicking that row sends ACTION_SEND explicitly to the registered component. The text is
        // share_message followed by the store prefix and the package name.
        rowOf(share.findViewById(R.id.app_recyclerview1)).performClick();
        Intent sent = AppFlow.nextStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.chat.Share", sent.getComponent().getClassName());
        assertEquals(settings.getString(R.string.share_message) + STORE + settings.getPackageName(),
                sent.getStringExtra(Intent.EXTRA_TEXT));
        AppFlow.idle(1000);
    }

    @Test
    public void theEditorsFirstRunAndItsMenuShowTheTips() throws Exception {
        TestMediaStore.install();
        // The AMR file is a header and 500 frames of 32 bytes each whose first byte is 0x3C, 16006
        // bytes in all. The row is marked is_music so that the cutter lists it.
        File song = new File(Environment.getExternalStorageDirectory(), "Music/tone.amr");
        song.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write("#!AMR\n".getBytes());
            byte[] frame = new byte[32];
            frame[0] = 0x3C;
            for (int i = 0; i < 500; i++) out.write(frame);
        }
        // The player's duration matches the row's 10000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ContentValues row = new ContentValues();
        row.put("_data", song.getPath());
        row.put("title", "tone");
        row.put("duration", 10000);
        row.put("_size", song.length());
        row.put("is_music", 1);
        AppFlow.app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);

        AppFlow.startToMain().findViewById(R.id.cutter_btn).performClick();
        CutterActivity cutter = AppFlow.follow();
        AppFlow.idle(1000);
        RecyclerView list = cutter.findViewById(R.id.all_listView);
        // The editor starts only after background work, so the test polls up to 200 times, each a
        // 20 ms sleep and 50 ms of idling.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.music_layout).performClick();
        Intent toEditor = null;
        for (int i = 0; i < 200 && toEditor == null; i++) {
            Thread.sleep(20);
            AppFlow.idle(50);
            toEditor = AppFlow.nextStarted();
        }
        ActivityAudioEditor editor = (ActivityAudioEditor) AppFlow.start(toEditor);
        // Starting the editor for the first time opens TipsActivity by itself, titled
        // audio_editor_tips.
        TipsActivity tips = AppFlow.follow();
        Toolbar bar = tips.findViewById(R.id.toolbar);
        assertEquals(tips.getString(R.string.audio_editor_tips), bar.getTitle().toString());
        // The toolbar's navigation button is its ImageButton child, and clicking it must finish
        // the tips screen.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick(); // back
        }
        assertTrue(tips.isFinishing());

        ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_editor_tips, 0);
        assertEquals(TipsActivity.class.getName(), started());
        editor.finish();
        AppFlow.idle(2000);
    }

    @Test
    public void skinViewsTakeTheFixedThemeColourOnceOnScreen() {
        MainActivity main = (MainActivity) AppFlow.startToMain();
        ViewGroup screen = main.findViewById(android.R.id.content);
        ColorLinearLayout plain = new ColorLinearLayout(main);
        ThemeColorLinearLayout shaped = new ThemeColorLinearLayout(main, null);
        GradientDrawable shape = new GradientDrawable();
        shaped.setBackground(shape);
        // plain has no background until attached. Adding the views to the screen gives plain a
        // ColorDrawable of the asserted colour, while shaped keeps its GradientDrawable and gains
        // a colour filter.
        assertNull(plain.getBackground());
        screen.addView(plain);
        screen.addView(shaped);
        assertEquals(0xFF2E2E3A, ((ColorDrawable) plain.getBackground()).getColor());
        assertTrue(shape.getColorFilter() != null);
        AppFlow.idle(1000);
    }

    @Test
    public void drawerRateOpensTheStoreAndExitRatesThenQuits() {
        MainActivity main = (MainActivity) AppFlow.startToMain();
        main.toggleDrawer();
        // Drawer item6 opens the store page for this package.
        main.findViewById(R.id.drawer_menu_item6).performClick();
        assertEquals(STORE + main.getPackageName(), AppFlow.nextStarted().getDataString());
        main.toggleDrawer();
        AppFlow.idle(500);

        // Back on the main screen shows the rate dialog. Its fourth star child opens the store
        // page, closes the dialog and lets the exit finish.
        main.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        ((ViewGroup) rate.findViewById(R.id.adv_rate_star_container)).getChildAt(3).performClick();
        assertEquals(STORE + main.getPackageName(), AppFlow.nextStarted().getDataString());
        assertFalse(rate.isShowing());
        assertTrue(main.isFinishing()); // the exit goes on after the rating

        // Relaunches and idles 4 s before following MainActivity. Because the app was rated once,
        // back finishes without showing the dialog.
        AppFlow.launch();
        AppFlow.idle(4000);
        MainActivity again = AppFlow.follow();
        again.onBackPressed(); // rated once: no more asking
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(again.isFinishing());
        AppFlow.idle(1000);
    }

    @Test
    public void theNotificationOpensTheOutputFolderOrStartsTheAppThatPassesItOn() {
        MainActivity main = (MainActivity) AppFlow.startToMain();
        // An explicit broadcast addressed by class name, carrying notify_id 7.
        Intent notify = new Intent().setClassName(main, "com.prisario.ringtonecutter.receiver.NotifyBroadcastReceiver")
                .putExtra("notify_id", 7);

        // With no running task reported, the receiver starts WelcomeActivity with start_activity
        // set. After 4 s, welcome passes the id on to MainActivity with action notify_action.
        main.sendBroadcast(notify); // no task of the app is running: the launcher entry
        AppFlow.idle(100);
        WelcomeActivity welcome = AppFlow.follow();
        assertTrue(welcome.getIntent().getBooleanExtra("start_activity", false));
        AppFlow.idle(4000);
        Intent toMain = AppFlow.nextStarted();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals("notify_action", toMain.getAction());
        assertEquals(7, toMain.getIntExtra("notify_id", 0));

        // Reports one running task whose top and base are the main screen. The same broadcast then
        // opens OutFolderActivity directly, carrying the id.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = main.getComponentName();
        task.baseActivity = main.getComponentName();
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        main.sendBroadcast(notify);
        AppFlow.idle(100);
        OutFolderActivity folder = AppFlow.follow();
        assertEquals(7, folder.getIntent().getIntExtra("notify_id", 0));
        // Back from the folder screen with nothing beneath it starts MainActivity.
        folder.findViewById(R.id.outfolder_back).performClick(); // nothing beneath: the app comes back
        assertEquals(MainActivity.class.getName(), started());
        AppFlow.idle(1000);
    }
}
