/*
 * Singleton wrapper over a private preferences file holding a saved document tree URI, a
 * no-reminder flag and a counter. init must be called before any getter or setter, since both the
 * preferences and the shared editor are null until then; each setter commits synchronously through
 * that one editor.
 */
package storage.files;

import android.content.Context;
import android.content.SharedPreferences;

public class AccreditPrefs {

    private static AccreditPrefs instance;

    private AccreditPrefs() {
    }

    public static synchronized AccreditPrefs getInstance() {
        if (null == instance) {
            instance = new AccreditPrefs();
        }
        return instance;
    }


    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public void init(Context context) {
        prefs = context.getSharedPreferences("my_preference",
                Context.MODE_PRIVATE);
        this.editor = prefs.edit();
    }


    public void setDocumentUri(String uri) {
        editor.putString("key_document_uri", uri).commit();
    }

    public void setNoReminder(boolean noReminder) {
        editor.putBoolean("key_no_reminder", noReminder).commit();
    }

    public boolean isNoReminder() {
        return prefs.getBoolean("key_no_reminder", false);
    }

    public String getDocumentUri() {
        // Returns null when no URI has been saved.
        return prefs.getString("key_document_uri", null);
    }

    public int getAccreditCount() {
        return prefs.getInt("key_accredit_count", 0);
    }

    public void setAccreditCount(int count) {
        editor.putInt("key_accredit_count", count).commit();
    }
}
