/*
 * Gathers static helpers for an audio app: time formatting and parsing, file sharing, seek-bar
 * touch routing, and reads and writes of flags and values in the default SharedPreferences of
 * MyApplication.context. Every preference access goes through getPrefs, and every write uses
 * apply, so the value is saved to disk asynchronously while a read right after already sees it in
 * memory. Each setter and getter pair must use the same key string, and the getter's default is
 * what callers see before any write. Sharing builds content URIs through FileProvider on newer
 * platforms and falls back to file URIs otherwise.
 */
package app.audio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;

import audio.ringtonemaker.ringtone.cutter.R;

import com.google.gson.Gson;
import com.prisario.audio.AudioUtils;
import com.prisario.ringtonecutter.activity.base.BaseActivity;
import com.prisario.ringtonecutter.activity.base.MyApplication;
import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.entity.MediaInfo;
import com.lb.library.thread.ThreadPools;

import app.ringtone.dialog.ShareDialog;
import app.util.AndroidUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PrefsHelper {

    /**
     * Created on the first single-file share and reused afterwards with new entities.
     */
    private static ShareDialog shareDialog;

    /**
     * @return the value in seconds with two decimals, such as 1.05
     */
    public static String formatSeconds(int millis) {
        int seconds = millis / 1000;
        // The remainder under one second is cut to hundredths: 1234 gives seconds 1 and mSeconds
        // 23, so "1.23"; 1005 gives mSeconds 0, padded to "1.00".
        int mSeconds = (millis % 1000) / 10;
        return seconds + (mSeconds < 10 ? ".0" : ".") + mSeconds;
    }

    public static String formatDuration(long duration) {
        long _duration = duration;
        // One millisecond or less shows as zero, and anything from 2 to 999 ms shows as one
        // second.
        if (_duration <= 1) {
            return "00:00.0";
        } else if (_duration < 1000) {
            return "00:01.0";
        } else {
            _duration = _duration / 1000;
        }
        long minte = _duration / 60;
        long second = _duration % 60;
        StringBuilder builder = new StringBuilder();
        if (minte < 10) {
            builder.append("0");
        }
        builder.append(minte).append(":");
        if (second < 10) {
            builder.append("0");
        }
        // The tenths digit comes from the original milliseconds, not the truncated seconds: 125400
        // gives 2 minutes, 5 seconds and 4 tenths, so "02:05.4". Minutes above 99 are printed in
        // full.
        builder.append(second).append(".").append((int) ((duration % 1000) / 100));
        return builder.toString();
    }


    /**
     * Parses seconds with hundredths, such as "12.34", into milliseconds.
     */
    public static int parseTimeToMillis(String timeTxt) {
        // Null or empty text gives 0; other text with non-digits makes Integer.parseInt throw
        // NumberFormatException.
        if (timeTxt == null || timeTxt.length() == 0) return 0;
        int index = timeTxt.indexOf(".");
        if (index != -1) {
            int second = 0;
            // A leading dot leaves whole seconds at 0, so ".5" gives 500.
            if (index > 0) {
                second = Integer.parseInt(timeTxt.substring(0, index));
            }
            // The fraction is read to hundredths: "1.5" gives 1500 and "1.123" gives 1120.
            int mSecond = Integer.parseInt((timeTxt.substring(index + 1, timeTxt.length()) + "00").substring(0, 2));
            return second * 1000 + mSecond * 10;
        } else {
            // Text without a dot is whole seconds: "7" gives 7000.
            int second = Integer.parseInt(timeTxt.substring(0, timeTxt.length()));
            return second * 1000;
        }
    }

    /**
     * Once this runs, isFirstFromEditAudio returns false; until then its default is true.
     */
    public static void markFirstFromEditDone() {
        getPrefs().edit().putBoolean("first_from_edit_audio", false).apply();
    }

    public static boolean isFirstFromEditAudio() {
        return getPrefs().getBoolean("first_from_edit_audio", true);
    }


    /**
     * Hands the entity to EditorLauncher on the shared IO executor, so the work does not run on
     * the calling thread.
     */
    public static void runAsync(Context context, AudioEntity audioEntity) {
        ThreadPools.getIoExecutor().execute(new EditorLauncher(audioEntity, context));
    }

    public static void shareSingleFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = null;
        File file = new File(path);
        // From Android N on, a FileProvider URI with read and write grants is used; the authority
        // comes from resources and has to match the declared provider, or getUriForFile throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authorities), file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        if (uri == null) {
            uri = Uri.fromFile(file);
        }
        ArrayList<Uri> entities = new ArrayList<>();
        entities.add(uri);
        // The dialog is built on the first share only; later calls swap in the new URI list.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(context, "text/*", entities);
        } else {
            shareDialog.setEntities(entities);
        }
        shareDialog.show(((BaseActivity) context).getSupportFragmentManager(), null);
    }

    /**
     * The view must contain sb_parent_layout; touches on that larger area are routed to seekBar
     * through SeekBarTouchListener.
     */
    public static void bindSeekBarTouch(View view, SeekBar seekBar) {
        view.findViewById(R.id.sb_parent_layout).setOnTouchListener(new SeekBarTouchListener(seekBar));
    }

    /**
     * A null MediaInfo is stored as an empty string, which getCurrentEntity reads back as null.
     */
    public static void saveCurrentEntity(MediaInfo mediaInfo) {
        String json = "";
        if (mediaInfo != null) {
            Gson gson = new Gson();
            json = gson.toJson(mediaInfo);
        }
        getPrefs().edit().putString("curretn_audio_entity", json).apply();
    }

    /**
     * paths must hold Strings; any exception while building or starting the chooser is printed and
     * not rethrown.
     */
    public static void shareAudioFiles(Context context, List paths) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Uri> paramList = new ArrayList<>();
            Iterator<String> intentIterator = paths.iterator();
            while (intentIterator.hasNext()) {

                String str = intentIterator.next();
                Uri localUri = null;
                if (AndroidUtil.isAtLeast(24)) {
                    File file = new File(str);
                    localUri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authorities), file);
                }
                if (localUri == null) {
                    localUri = Uri.fromFile(new File(str));
                }
                paramList.add(localUri);
                // The check runs after each add, so the loop stops once the list holds 10 URIs and
                // later paths are not shared.
                if (paramList.size() > 9) {
                    break;
                }
            }
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, paramList);
            shareIntent.setType("audio/*");
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_with)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing or a null entity was saved; otherwise Gson builds a new MediaInfo
     * from the stored JSON.
     */
    public static MediaInfo getCurrentEntity() {
        String json = getPrefs().getString("curretn_audio_entity", "");
        if (json.length() > 0) {
            Gson gson = new Gson();
            return gson.fromJson(json, MediaInfo.class);
        } else {
            return null;
        }

    }

    public static int getAddEntityCount() {
        return getPrefs().getInt("add_entity_count", 0);
    }


    public static void setAdEnabled(boolean enabled) {
        getPrefs().edit().putBoolean("add_ad", enabled).apply();
    }

    public static Boolean isAdEnabled() {
        return getPrefs().getBoolean("add_ad", false);
    }

    /**
     * All keys live in the app-wide default preferences file, reached through
     * MyApplication.context.
     */
    private static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.context);
    }

    public static void setAddEntityCount(int count) {
        getPrefs().edit().putInt("add_entity_count", count).apply();
    }

    public static void setUriPath(String path) {
        getPrefs().edit().putString("uri_path", path).apply();
    }

    public static void setTotalSize(int size) {
        getPrefs().edit().putInt("totalsize", size).apply();
    }

    public static int getTotalSize() {
        return getPrefs().getInt("totalsize", 0);
    }

    public static void setAddServer(boolean enabled) {
        getPrefs().edit().putBoolean("addserver", enabled).apply();
    }

    /**
     * Defaults to true until a value is stored; RingtoneSetter.setMediaType stores false.
     */
    public static Boolean isAddServer() {
        return getPrefs().getBoolean("addserver", true);
    }

    public static void setMainSort(int sort) {
        getPrefs().edit().putInt("key_main_sort", sort).apply();
    }

    /**
     * -1 is returned when no sort has been saved.
     */
    public static int getMainSort() {
        return getPrefs().getInt("key_main_sort", -1);
    }

    public static void setShowGiftDialog(boolean enable) {
        getPrefs().edit().putBoolean("showgiftdialog", enable).apply();
    }

    public static Boolean isShowGiftDialog() {
        return getPrefs().getBoolean("showgiftdialog", true);
    }

    public static void setEnterApp(boolean enable) {
        getPrefs().edit().putBoolean("enterapp", enable).apply();
    }

    public static Boolean isEnterApp() {
        return getPrefs().getBoolean("enterapp", false);
    }

    public static boolean isAudioSupported(String path) {
        return AudioUtils.checkForSupport(path, 44100, 2);
    }

    public static void setFragmentState(int state) {
        getPrefs().edit().putInt("fragment_state", state).apply();
    }

    public static int getFragmentState() {
        return getPrefs().getInt("fragment_state", 0);
    }

    public static int getAppSkin() {
        return getPrefs().getInt("key_app_skin", 0x1a000000);
    }


}
