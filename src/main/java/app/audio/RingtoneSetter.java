/*
 * Applies an audio item from the media store as ringtone, notification, alarm or music, either by
 * flagging its MediaStore row or by making it the system default through RingtoneManager, and
 * shows a success or error toast. The type numbers 0 ringtone, 1 notification, 2 alarm and 3 music
 * are shared by setMediaType and ringtoneTypeName. Writing a system default needs the
 * write-settings permission: setRingtoneWithPermission stores the request in pendingSetType and
 * opens the system settings screen, and applyPendingRingtone completes it once the permission is
 * granted. setAsAlarm and setAsNotification open that screen and stop, keeping no pending request.
 */
package app.audio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import audio.ringtonemaker.ringtone.cutter.R;

import com.support.library.ActivityTracker;
import com.support.library.Logger;
import com.support.library.ScreenUtils;
import com.prisario.ringtonecutter.activity.base.MyApplication;

import app.media.store.AudioRepository;
import app.media.store.MediaManager;
import app.util.AndroidUtil;

public class RingtoneSetter {

    public static final String logTag = "Marlow_" + RingtoneSetter.class.getSimpleName();

    public static void setMediaType(Context context, int changeAudioId, int changeMediaType) {
        // Stays -1 only when an exception is thrown; any row count from update, zero included,
        // leads to the success toast and the repository update.
        int affectedRows = -1;
        try {
            PrefsHelper.setAddServer(false);
            Logger.logInfo("addToRingtoneList", changeAudioId + "-------");
            ContentValues values = new ContentValues();
            String[] dataArr = new String[]{String.valueOf(changeAudioId)};
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, changeAudioId);
            ContentResolver contentResolver = MyApplication.context.getContentResolver();
            // On Android Q and later the row is first marked pending in its own update; is_pending
            // is then put back to 0 in the same values, so the final update clears it together
            // with the type flags.
            if (AndroidUtil.isAtLeast(Build.VERSION_CODES.Q)) {
                values.put("is_pending", 1);
                contentResolver.update(uri, values, null, null);
                values.put("is_pending", 0);
            }
            // Exactly one flag is true for types 0 to 3; any other type clears all four.
            values.put("is_music", changeMediaType == 3);
            values.put("is_ringtone", changeMediaType == 0);
            values.put("is_notification", changeMediaType == 1);
            values.put("is_alarm", changeMediaType == 2);
            affectedRows = contentResolver.update(uri, values, MediaStore.Audio.Media._ID + "=?", dataArr);
        } catch (Exception e) {
            Logger.logException("DialogRename", e);
        }

        if (affectedRows != -1) {
            ScreenUtils.showToast(context, 1,
                    context.getResources().getString(R.string.set_success));
            // Mirrors the new type in AudioRepository for this audio id.
            AudioRepository.getInstance().updateEntityState(changeAudioId, changeMediaType);
        } else {
            ScreenUtils.showToast(context, 1,
                    context.getResources().getString(R.string.set_error));
        }
    }

    /**
     * Audio id waiting for the write-settings permission; 0 means nothing is pending.
     */
    private static int pendingSetType = 0;

    private static void setDefaultRingtone(int audioId) {
        // clear the pending request before applying it
        pendingSetType = 0;
        Application context = ActivityTracker.getInstance().getApplication();
        // Without an application context the request is dropped with no toast, since
        // pendingSetType was already cleared.
        if (context == null) return;
        // set it in db
        try {
            ContentValues values = new ContentValues();
            // The row is flagged as a ringtone and then made the default inside one try, so a
            // failure at either step shows the error toast.
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            context.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    values, MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(audioId)});

            // withAppendedPath on EXTERNAL_CONTENT_URI gives the content URI for this id.
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE,
                    Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(audioId)));
            ScreenUtils.showToast(context, 0,
                    context.getResources().getString(R.string.set_success));
        } catch (Exception e) {
            if (Logger.debugEnabled) {
                e.printStackTrace();
            }
            ScreenUtils.showToast(context, 0,
                    context.getResources().getString(R.string.set_error));
        }
    }


    /**
     * The mode argument is passed on as the audio id for setDefaultRingtone. When the permission
     * is still missing, it is stored and the settings screen opened with request code 19263;
     * applyPendingRingtone applies it once the permission is granted.
     */
    @SuppressLint("NewApi")
    public static void setRingtoneWithPermission(Activity activity, int mode) {
        if (AndroidUtil.shouldCheckWriteSettings() && !Settings.System.canWrite(activity)) {
            try {
                pendingSetType = mode;
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivityForResult(intent, 19263);
            } catch (Exception e) {
                if (Logger.debugEnabled) {
                    e.printStackTrace();
                }
                // clear the pending request on failure
                pendingSetType = 0;
                ScreenUtils.showToast(activity, 0,
                        activity.getResources().getString(R.string.set_error));
            }
        } else {
            setDefaultRingtone(mode);
        }
    }

    public static void setAsAlarm(Context context, int audioId) {

        // Before Android M no permission check is made; on later versions a missing permission
        // opens the settings screen, shows a hint toast and returns without setting the alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (AndroidUtil.shouldCheckWriteSettings()) {
                if (!Settings.System.canWrite(context)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    ScreenUtils.showToast(context, 0,
                            context.getResources().getString(R.string.permissions_write_setting));
                    return;
                }
            }
        }

        // The base is MediaManager.audioUri, not EXTERNAL_CONTENT_URI as in setDefaultRingtone.
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM,
                Uri.withAppendedPath(MediaManager.audioUri, "" + audioId));

        ScreenUtils.showToast(context, 1,
                context.getResources().getString(R.string.set_success));
    }

    /**
     * Same flow as setAsAlarm for the notification sound; a missing permission leaves no pending
     * request, so the call has to be repeated after it is granted.
     */
    public static void setAsNotification(Context context, int audioId) {
        // check if we have write settings permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (AndroidUtil.shouldCheckWriteSettings()) {
                if (!Settings.System.canWrite(context)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    ScreenUtils.showToast(context, 0,
                            context.getResources().getString(R.string.permissions_write_setting));
                    return;
                }
            }
        }

        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION,
                Uri.withAppendedPath(MediaManager.audioUri, "" + audioId));
        ScreenUtils.showToast(context, 1,
                context.getResources().getString(R.string.set_success));
    }


    /**
     * Maps the type numbers used by setMediaType to labels; any other value gives "Unknown".
     */
    public static String ringtoneTypeName(int defaultType) {
        switch (defaultType) {
            case 2:
                return "Alarm";

            case 1:
                return "Notification";

            case 0:
                return "Ringtone";

            case 3:
                return "Music";

            default:
                return "Unknown";
        }
    }

    /**
     * Runs setDefaultRingtone only when an id is pending, the check applies, an application exists
     * and the permission is now granted; otherwise the pending id is kept for a later call.
     */
    @SuppressLint("NewApi")
    public static void applyPendingRingtone() {
        if(Logger.debugEnabled) {
            Logger.logInfo(logTag, "setAsRingtoneIfNeeded");
        }
        Application context = ActivityTracker.getInstance().getApplication();
        if (pendingSetType != 0
                && AndroidUtil.shouldCheckWriteSettings() && context != null && Settings.System.canWrite(context)) {
            setDefaultRingtone(pendingSetType);
        }
    }

}
