/*
 * Drives the contacts side of the app end to end under Robolectric: the contacts list with each
 * contact's ringtone, the per-contact ringtone picker and its restore action, and the contact
 * chooser reached from the save screen. A fake contacts provider backed by an in-memory SQLite
 * table is registered for the contacts authority. Songs are written to storage and listed in the
 * test MediaStore, so every screen reads and writes real rows. Helpers build this fixture, lay
 * lists out so their rows exist, render rows as text and pass started screens and their results
 * across. Static fields carry ids and the picker's intent between helpers, so startWithContacts
 * must run first and choose must run before back.
 */
package com.prisario.ringtonecutter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.media.store.AudioRepository;
import app.media.store.PlaybackManager;

import audio.ringtonemaker.ringtone.cutter.AppFlow;
import audio.ringtonemaker.ringtone.cutter.R;
import audio.ringtonemaker.ringtone.cutter.TestMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import com.prisario.ringtonecutter.entity.AudioEntity;

@RunWith(RobolectricTestRunner.class)
public class ContactJobTest {

    /** The device's contacts for tests: one in-memory table under ContactsContract.Contacts. */
    public static class TestContacts extends ContentProvider {
        /**
         * Set in onCreate, so each provider instance that Robolectric registers starts with an
         * empty table.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Only _id has a type; as an INTEGER PRIMARY KEY it is the rowid, so the id that
            // insert returns is also the contact's _id.
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name, custom_ringtone)");
            return true;
        }

        /**
         * Turns a one-contact URI into a row filter: when the last path segment is all digits, _id
         * is pinned to it and any caller selection is ANDed in brackets, e.g. contacts/7 with
         * "x=1" gives "_id = 7 AND (x=1)"; for the bare contacts URI the selection passes through
         * unchanged, even when it is null.
         */
        private static String where(Uri uri, String selection) {
            String last = uri.getLastPathSegment();
            return last != null && last.matches("\\d+")
                    ? "_id = " + last + (selection == null ? "" : " AND (" + selection + ")") : selection;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // More than two segments means a sub-path of one contact, such as contacts/7/photo,
            // which this table cannot answer, so the caller gets a null cursor.
            if (uri.getPathSegments().size() > 2) {
                return null; // no photos
            }
            return db.query("contacts", projection, where(uri, selection), args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the caller's URI so that contact() can parse it back;
            // a failed insert puts -1 there.
            return Uri.withAppendedPath(uri, "" + db.insert("contacts", null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("contacts", values, where(uri, selection), args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * Inserts through the app's ContentResolver, so it works only after the provider is
     * registered; a null ringtone is stored as SQL NULL, which the screens show as the default
     * ringtone.
     */
    static long contact(String name, String ringtone) {
        ContentValues v = new ContentValues();
        v.put("display_name", name);
        v.put("custom_ringtone", ringtone);
        Uri uri = AppFlow.app().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, v);
        return Long.parseLong(uri.getLastPathSegment());
    }

    static String ringtoneOf(long id) {
        // Reads custom_ringtone straight from the provider; getString gives null for a cleared
        // ringtone, and an unknown id leaves the cursor empty so that the read fails.
        try (Cursor c = AppFlow.app().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{"custom_ringtone"}, "_id=" + id, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /** An audio file and its MediaStore row; returns the row's URI. */
    static Uri song(String title) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Music/" + title + ".mp3");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The zero bytes only give the file a size; playback comes from the ShadowMediaPlayer
            // entry below, which is registered at 3000 ms for this path.
            out.write(new byte[2048]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ContentValues v = new ContentValues();
        v.put("_data", file.getPath());
        v.put("title", title);
        v.put("duration", 3000);
        v.put("_size", file.length());
        v.put("is_music", 1);
        // Needs TestMediaStore.install to have run; the returned row URI is the value that
        // ringtone settings and contacts store.
        return AppFlow.app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
    }

    static void settle() throws InterruptedException {
        // Five rounds of a real 200 ms sleep, for work running off the main thread, each followed
        // by AppFlow.idle(500) to run whatever that work posted back.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(200);
            AppFlow.idle(500);
        }
    }

    static RecyclerView laidOut(RecyclerView list) {
        // An explicit measure and layout at exactly 1000 by 4000 px makes the RecyclerView create
        // and bind its rows, so getChildCount and getChildAt see all four contacts.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Filled by startWithContacts with Bell's MediaStore URI and the ids of Zoe and adam;
     * pickerIntent is set by choose and read by back.
     */
    static Uri bell;
    static long zoe;
    static long adam;
    static Intent pickerIntent;
    /**
     * Expected rows() output: adam under A, then the escaped name and Zoe sharing Z so only the
     * first of them shows the header, then 123 under #; contacts without their own ringtone read
     * Default ringtone.
     */
    static final String ALL = "[A] adam:Default ringtone, [Z] \u5f20\u4f1f:Default ringtone, Zoe:Bell, [#] 123:Default ringtone";

    /** Two songs (Alpha the device's default ringtone), and contacts: Zoe has Bell. */
    static MainActivity startWithContacts() throws Exception {
        // The media store and provider must be in place before any song or contact is inserted,
        // and all data must exist before the main screen starts.
        TestMediaStore.install();
        Robolectric.setupContentProvider(TestContacts.class, "com.android.contacts");
        // Alpha becomes the system ringtone through its MediaStore URI string, so a contact with
        // no ringtone of its own falls back to Alpha in the picker.
        Settings.System.putString(AppFlow.app().getContentResolver(), Settings.System.RINGTONE, song("Alpha").toString());
        bell = song("Bell");
        zoe = contact("Zoe", bell.toString());
        adam = contact("adam", null);
        contact("\u5f20\u4f1f", null);
        contact("123", null);
        return (MainActivity) AppFlow.startToMain();
    }

    /**
     * Follows the main screen's contact button into ContactsActivity, then waits with settle for
     * its list to load.
     */
    static ContactsActivity openContacts() throws Exception {
        MainActivity main = startWithContacts();
        main.findViewById(R.id.contact_btn).performClick();
        ContactsActivity contacts = AppFlow.follow();
        settle();
        return contacts;
    }

    static View row(RecyclerView list, String name) {
        // Returns the first laid-out row whose name equals name exactly; when there is no match
        // the test fails and the message names the row.
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.contact_item_name).equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Name, ringtone and letter header (when shown) of each row. */
    static String rows(RecyclerView list) {
        laidOut(list);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The header shows only on the first row of each letter group; e.g. Zoe, after the
            // escaped Z name, renders as just "Zoe:Bell".
            boolean header = row.findViewById(R.id.catagory_layout).getVisibility() == View.VISIBLE;
            sb.append(header ? "[" + text(row, R.id.tv_catagory) + "] " : "")
                    .append(text(row, R.id.contact_item_name)).append(':')
                    .append(text(row, R.id.contact_item_music)).append(i + 1 < list.getChildCount() ? ", " : "");
        }
        return sb.toString();
    }

    /** Whether an audio row shows the selected mark. */
    static boolean marked(View row) {
        ImageView mark = row.findViewById(R.id.contact_ringtone_selector);
        // Compares the resource that the ImageView's drawable was created from, read through the
        // shadow, with the selected-mark vector.
        return shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.vector_ringtone_selected;
    }

    /** Taps a contact in the list and opens the ringtone list it starts. */
    static RingtoneListActivity choose(ContactsActivity contacts, String name) {
        row(contacts.findViewById(R.id.contact_recyclerview), name).performClick();
        // peek rather than get, so the started intent stays queued for AppFlow.follow; it is kept
        // because back must answer this same request.
        pickerIntent = shadowOf(contacts).peekNextStartedActivityForResult().intent;
        RingtoneListActivity list = AppFlow.follow();
        AppFlow.idle(500);
        return list;
    }

    /** Hands the ringtone list's result back to the contacts screen. */
    static void back(ContactsActivity contacts, RingtoneListActivity list) {
        // The picker must already have finished; receiveResult matches the saved request intent
        // and hands the picker's code and data to the contacts screen.
        assertTrue(list.isFinishing());
        shadowOf(contacts).receiveResult(pickerIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        AppFlow.idle(500);
    }

    @Test
    public void contactsListShowsRingtonesUnderLetterHeadersAndFiltersByName() throws Exception {
        ContactsActivity contacts = openContacts();
        RecyclerView list = contacts.findViewById(R.id.contact_recyclerview);
        assertEquals(ALL, rows(list));
        // Search matches without regard to case: ZO keeps only Zoe, who then heads the list and so
        // carries the Z header.
        contacts.findViewById(R.id.main_search).performClick();
        ((EditText) contacts.findViewById(R.id.search_src_text)).setText("ZO");
        AppFlow.idle(500);
        assertEquals("[Z] Zoe:Bell", rows(list));
        // Closing search brings back all four contacts.
        contacts.findViewById(R.id.contact_close).performClick();
        AppFlow.idle(500);
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void choosingAContactPreviewsAndSetsTheTappedAudio() throws Exception {
        ContactsActivity contacts = openContacts();
        RingtoneListActivity picker = choose(contacts, "adam");
        RecyclerView audios = laidOut(picker.findViewById(R.id.ringtone_recyclerview));
        // adam has no ringtone of his own, so the picker reads Default ringtone and lists the
        // system default Alpha first, marked as selected.
        assertEquals("Default ringtone", ((TextView) picker.findViewById(R.id.current_contact_ringtone)).getText().toString());
        assertEquals("Alpha", text(audios.getChildAt(0), R.id.ringtone_list_item_name));
        assertTrue(marked(audios.getChildAt(0)));
        assertFalse(marked(audios.getChildAt(1)));
        // The play button on Bell's row only previews the audio, which the shared PlaybackManager
        // reports as playing.
        audios.getChildAt(1).findViewById(R.id.contact_select_ringtone_play).performClick();
        assertTrue(PlaybackManager.getInstance().isPlaying());
        // Tapping the row itself writes Bell's URI to adam's custom_ringtone at once, before the
        // picker returns.
        audios.getChildAt(1).performClick();
        assertEquals(bell.toString(), ringtoneOf(adam));
        back(contacts, picker);
        assertEquals("Bell", text(row(contacts.findViewById(R.id.contact_recyclerview), "adam"), R.id.contact_item_music));
        AppFlow.idle(1000);
    }

    @Test
    public void restoreClearsTheContactsRingtone() throws Exception {
        ContactsActivity contacts = openContacts();
        RingtoneListActivity picker = choose(contacts, "Zoe");
        RecyclerView audios = laidOut(picker.findViewById(R.id.ringtone_recyclerview));
        // Zoe's own ringtone Bell leads the list and carries the mark instead of the system
        // default.
        assertEquals("Bell", text(audios.getChildAt(0), R.id.ringtone_list_item_name));
        assertTrue(marked(audios.getChildAt(0)));
        assertFalse(marked(audios.getChildAt(1)));
        // Restore is a toolbar menu item; performIdentifierAction returns true when it was
        // handled, and the handler sets Zoe's custom_ringtone to NULL.
        assertTrue(((Toolbar) picker.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.ringtone_restore, 0));
        assertNull(ringtoneOf(zoe));
        back(contacts, picker);
        assertEquals("Default ringtone", text(row(contacts.findViewById(R.id.contact_recyclerview), "Zoe"), R.id.contact_item_music));
        AppFlow.idle(1000);
    }

    @Test
    public void restoreDeniedThenAllowedOnTheSettingsPageRestoresTheDefault() throws Exception {
        ContactsActivity contacts = openContacts();
        RingtoneListActivity picker = choose(contacts, "Zoe");
        // With permissions denied, restore asks for them first; the denial is then delivered
        // straight to onRequestPermissionsResult.
        shadowOf(AppFlow.app()).denyPermissions(RingtoneListActivity.contactPermissions);
        ((Toolbar) picker.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.ringtone_restore, 0);
        picker.onRequestPermissionsResult(12307, RingtoneListActivity.contactPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ArrayList<View> found = new ArrayList<>();
        // The denial opens a dialog; the last view containing OK is tapped, which starts a
        // settings screen for a result.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "OK", View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(picker).getNextStartedActivityForResult();
        // Permissions are granted while settings is open and the return reports CANCELED, yet the
        // restore still completes, so Zoe ends with NULL.
        AppFlow.grantPermissions();
        shadowOf(picker).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertNull(ringtoneOf(zoe));
        AppFlow.idle(1000);
    }

    /** The contact button of the screen shown after saving Bell. */
    static ContactActivity assignFromSaveScreen(boolean denyContacts) throws Exception {
        MainActivity main = startWithContacts();
        // Permissions are withheld only after the fixture is built, so the chooser must ask for
        // them.
        if (denyContacts) {
            shadowOf(AppFlow.app()).denyPermissions(ContactActivity.contactPermissions);
        }
        AudioEntity saved = null;
        // Takes the repository entity titled Bell; with several the last one wins, and with none
        // saved stays null.
        for (Object o : AudioRepository.getInstance().getEntities()) {
            if ("Bell".equals(((AudioEntity) o).getTitle())) saved = (AudioEntity) o;
        }
        // The save-later screen gets the entity as the music extra, and its contact button starts
        // the chooser that settle lets load.
        RingtoneSaveLaterActivity later = (RingtoneSaveLaterActivity) AppFlow.start(
                new Intent(main, RingtoneSaveLaterActivity.class).putExtra("music", (android.os.Parcelable) saved));
        later.findViewById(R.id.ivRingTypeContact).performClick();
        ContactActivity assign = AppFlow.follow();
        settle();
        return assign;
    }

    @Test
    public void contactActivitySetsTheSavedAudioAsTheChosenContactsRingtone() throws Exception {
        ContactActivity assign = assignFromSaveScreen(false);
        RecyclerView list = assign.findViewById(R.id.recyclerView);
        // The chooser lists the same contacts, grouped the same way as the contacts screen.
        assertEquals(ALL, rows(list));
        // One tap assigns the saved Bell to adam and closes the chooser.
        row(list, "adam").performClick();
        assertEquals(bell.toString(), ringtoneOf(adam));
        assertTrue(assign.isFinishing());
        AppFlow.idle(1000);
    }

    @Test
    public void deniedContactsPermissionShowsTheSettingsPathAndChangesNothing() throws Exception {
        ContactActivity assign = assignFromSaveScreen(true);
        // Robolectric records a permission request as a started intent with this action, which
        // shows the chooser asked first.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", AppFlow.nextStarted().getAction());
        assign.onRequestPermissionsResult(12306, ContactActivity.contactPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        // The dialog must carry the write-contacts message exactly once.
        dialog.findViewsWithText(found, assign.getString(R.string.permissions_write_contacts_msg), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        dialog.findViewsWithText(found, "OK", View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
        // OK leads to the app's details settings page, started for a result.
        ShadowActivity.IntentForResult settings = shadowOf(assign).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // Returning without a grant finishes the chooser and changes nothing: adam still has no
        // ringtone and Zoe keeps Bell.
        shadowOf(assign).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(assign.isFinishing());
        assertNull(ringtoneOf(adam));
        assertEquals(bell.toString(), ringtoneOf(zoe));
        AppFlow.idle(1000);
    }
}
