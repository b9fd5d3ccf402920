/*
 * Static helpers that read and write the system media store and the contacts provider through a
 * ContentResolver. loadAudios and queryAudioByPath turn audio rows into AudioEntity objects.
 * loadContacts builds ContactEntity objects and resolves each custom ringtone URI into a title and
 * a path. getRealPath, getPathFromUri, getTitleFromUri and getDataFromUri map a URI to a file path
 * or a title. insertRingtone adds a new file to the audio store and to AudioRepository, and
 * updateRingtone sets a contact's custom ringtone. refreshAudios, run by MediaObserver after it
 * calls setObserver, compares the current row count with the static count stored by loadAudios and
 * reloads the repository when they differ.
 */
package app.media.store;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import audio.ringtonemaker.ringtone.cutter.R;

import app.audio.PrefsHelper;
import app.listener.MarkerInterface;
import app.util.DimenUtil;

import com.prisario.ringtonecutter.activity.base.MyApplication;
import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.entity.ContactEntity;
import com.support.library.FileUtil;
import com.support.library.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * AudioEntity manager
 *
 */
public class MediaManager {
    /**
     * Row count of the last loadAudios query, taken before files missing on disk are dropped, so
     * it can exceed the size of the returned list; refreshAudios compares against it.
     */
    public static int count;
    /**
     * This column order fixes the cursor indices used below: 0 is _id, 5 is _data and 12 is
     * album_id.
     */
    private static final String[] audioProjection = new String[]{"_id", "title", "artist", "album", "duration", "_data", "_size", "is_ringtone", "is_alarm", "is_notification", "is_music", "date_modified", "album_id"};
    public static final Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    /**
     * Cleared after the first loadAudios that gets a cursor, so PrefsHelper.setTotalSize records
     * only that first count.
     */
    private static boolean firstLoad = true;
    /**
     * Cursor indices 0 to 2 are the id, the display name and the custom ringtone URI.
     */
    private static final String[] contactProjection = new String[]{"_id", "display_name", "custom_ringtone"};
    public static final Uri contactUri = ContactsContract.Contacts.CONTENT_URI;
    private static AudioListLoader pendingObserver;
    /**
     * Set by setObserver; refreshAudios does nothing while it is null.
     */
    private static MarkerInterface observer;
    /**
     * A thumbnail is this URI plus a slash and the album_id, so album_id 42 gives .../albumart/42.
     */
    private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
    private static final List<AudioEntity> entityList = new ArrayList();

    /**
     * Returns contacts sorted by display name, descending. For each contact with a custom ringtone
     * URI, two more queries fetch the ringtone's title and file path; a null or empty URI gives
     * empty strings instead. On any exception the contacts gathered so far are returned.
     */
    public static List loadContacts(Context context) {
        boolean z = true;
        int i = 0;
        List arrayList = new ArrayList();
        ContentResolver contentResolver = context.getContentResolver();
        try {
            Cursor query = contentResolver.query(contactUri, contactProjection, null, null, "display_name DESC");
            if (query != null) {
                while (query.moveToNext()) {
                    ContactEntity contactEntity = new ContactEntity();
                    // i is 0 here, which is the _id column.
                    contactEntity.setId(query.getLong(i));
                    contactEntity.setName(query.getString(1));
                    contactEntity.setRingtoneUri(query.getString(2));
                    if (contactEntity.getRingtoneUri() == null || "".equals(contactEntity.getRingtoneUri())) {
                        contactEntity.setRingtoneName("");
                        contactEntity.setRingtonePath("");
                    } else {
                        contactEntity.setRingtoneName(getTitleFromUri(context, contactEntity.getRingtoneUri()));
                        contactEntity.setRingtonePath(getDataFromUri(context, contactEntity.getRingtoneUri()));
                    }
                    // The image field holds the contact's content URI with its id appended, not a
                    // file path.
                    Uri withAppendedId = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactEntity.getId());
                    contactEntity.setImage(withAppendedId.toString());
                    arrayList.add(contactEntity);
                    if ((arrayList.size()) % 20 == 0 && z) {
                        z = false;
                    }
                }
                query.close();
                pendingObserver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.logInfo("jdoe-MediaManager", "电话薄联系人数据：" + arrayList.size());
        return arrayList;
    }

    /**
     * The selection _size> 0 skips empty rows, and results come sorted by title. A row is kept
     * only if FileUtil.fileExists accepts its _data path. Exceptions are caught, and whatever was
     * collected is returned.
     */
    public static List loadAudios(Context context) {
        List arrayList = new ArrayList();
        ContentResolver contentResolver = context.getContentResolver();
        try {
            Cursor query = contentResolver.query(audioUri, audioProjection, "_size> 0", null, "title asc");
            if (query != null) {
                // count is taken here, before the existence filter below.
                count = query.getCount();
                if (firstLoad) {
                    PrefsHelper.setTotalSize(count);
                    firstLoad = false;
                }
                while (query.moveToNext()) {
                    String string = query.getString(5);
                    if (FileUtil.fileExists(string)) {
                        AudioEntity audioEntity = new AudioEntity();
                        audioEntity.setId(query.getInt(0));
                        audioEntity.setTitle(query.getString(1));
                        audioEntity.setArtist(query.getString(2));
                        audioEntity.setAlbum(query.getString(3));
                        audioEntity.setDuration(query.getLong(4));
                        audioEntity.setPath(string);
                        // The genre field is filled with FileUtil.getFileName of the path, not
                        // with a genre column.
                        audioEntity.setGenre(FileUtil.getFileName(string));
                        audioEntity.setSize(query.getLong(6));
                        audioEntity.setIsRingtone(query.getInt(7));
                        audioEntity.setIsAlarm(query.getInt(8));
                        audioEntity.setIsNotification(query.getInt(9));
                        audioEntity.setIsMusic(query.getInt(10));
                        audioEntity.setDateModified(query.getLong(11));
                        audioEntity.setThumbnail(MediaManager.albumArtUri + "/" + query.getLong(12));
                        arrayList.add(audioEntity);
                    }
                }
                query.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Looks up the row whose _data equals the given path exactly and builds an entity from the
     * first match, without the file-exists check that loadAudios uses; returns null when no row
     * matches. Unlike the other queries, errors here are not caught.
     */
    public static AudioEntity queryAudioByPath(Context context, String str) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = audioUri;
        String[] strArr = audioProjection;
        Cursor query = contentResolver.query(uri, strArr, "_data=?", new String[]{str}, null);
        if (query != null && query.moveToFirst()) {
            AudioEntity audioEntity = new AudioEntity();
            audioEntity.setId(query.getInt(0));
            audioEntity.setTitle(query.getString(1));
            audioEntity.setArtist(query.getString(2));
            audioEntity.setAlbum(query.getString(3));
            audioEntity.setDuration(query.getLong(4));
            audioEntity.setPath(query.getString(5));
            audioEntity.setGenre(FileUtil.getFileName(audioEntity.getPath()));
            audioEntity.setSize(query.getLong(6));
            audioEntity.setIsRingtone(query.getInt(7));
            audioEntity.setIsAlarm(query.getInt(8));
            audioEntity.setIsNotification(query.getInt(9));
            audioEntity.setIsMusic(query.getInt(10));
            audioEntity.setDateModified(query.getLong(11));
            // Same thumbnail form as in loadAudios, written here as a literal.
            audioEntity.setThumbnail("content://media/external/audio/albumart/" + query.getLong(12));
            query.close();
            return audioEntity;
        }
        return null;
    }

    /**
     * Runs the same query as loadAudios but only to count rows. Playback is stopped and
     * AudioRepository reloads only when an observer is set, the count differs from the stored one
     * and PrefsHelper.isAddServer is true. count itself is not updated here.
     */
    public static void refreshAudios() {
        ContentResolver contentResolver = MyApplication.context.getContentResolver();
        try {
            Cursor query = contentResolver.query(audioUri, audioProjection, "_size> 0", null, "title asc");
            if (query != null) {
                if (observer != null) {
                    MarkerInterface markerInterface = observer;
                    // insertRingtone clears isAddServer while it inserts, so a refresh that runs
                    // in that window does not reload.
                    if (query.getCount() != count && PrefsHelper.isAddServer()) {
                        PlaybackManager.getInstance().stop();
                        AudioRepository.getInstance().reload();
                    }
                }
                query.close();
            }
        } catch (Exception e) {
            Logger.logInfo("exception", e.getMessage());
        }
    }

    /**
     * Returns the _data column of the first row for uri, or null when uri is null, the query finds
     * nothing or it throws.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String str = null;
        if (uri != null && ! "".equals(uri)) {
            ContentResolver contentResolver = context.getContentResolver();
            String[] strArr = new String[]{"_data"};
            try {
                Cursor query = contentResolver.query(uri, strArr, null, null, null);
                if (query != null && query.moveToFirst()) {
                    str = query.getString(0);
                    query.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.logInfo("jdoe-MediaManager", "铃声路径1：" + str);
        }
        return str;
    }

    /**
     * Finds a file path by exact display name and byte size in the given store and returns the
     * first row's _data, or null. The cursor goes to DimenUtil.closeQuietly in every case.
     */
    private static String queryPathByNameSize(Context context, Uri uri, String str, long j) {
        Cursor cursor = null;
        String[] strArr2 = new String[]{"_data"};
        try {
            cursor = context.getContentResolver().query(uri, strArr2, "_display_name=? and _size = ?", new String[]{str, String.valueOf(j)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DimenUtil.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Returns the title column of the first row for the URI string, or null for a null or empty
     * string, for no row or on an error.
     */
    public static String getTitleFromUri(Context context, String str) {
        String str2 = null;
        if (str != null && ! "".equals(str)) {
            ContentResolver contentResolver = context.getContentResolver();
            String[] strArr = new String[]{"title"};
            try {
                Cursor query = contentResolver.query(Uri.parse(str), strArr, null, null, null);
                if (query != null && query.moveToFirst()) {
                    str2 = query.getString(0);
                    query.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.logInfo("jdoe-MediaManager", "铃声名称：" + str2);
        }
        return str2;
    }

    /**
     * Resolves a URI to a file path. A file URI gives its path directly. Otherwise the provider's
     * _data column is used when present; failing that, its display name and size are looked up in
     * the audio store and then in the video store. For example, a URI exposing the name song.mp3
     * and size 1000 returns the path of the audio row with that name and size. Returns null in
     * every other case, including on an exception.
     */
    public static String getRealPath(Uri uri, Context context) {
        Cursor query = null;
        try {
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();
            }
            query = context.getContentResolver().query(uri, null, null, null, null);
            if (query != null && query.moveToFirst()) {
                int columnIndex = query.getColumnIndex("_data");
                // getColumnIndex returns -1 when the column is absent.
                if (columnIndex != - 1) {
                    return query.getString(columnIndex);
                }
                columnIndex = query.getColumnIndex("_display_name");
                int columnIndex2 = query.getColumnIndex("_size");
                if (columnIndex != - 1 && columnIndex2 != - 1) {
                    String string = query.getString(columnIndex);
                    long size = query.getLong(columnIndex2);
                    String path = queryPathByNameSize(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, string, size);
                    // Fall back to the video store when the audio store has no match
                    return path == null
                            ? queryPathByNameSize(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, string, size)
                            : path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DimenUtil.closeQuietly(query);
        }
        return null;
    }

    public static void setObserver(MarkerInterface markerInterface) {
        observer = markerInterface;
    }

    /**
     * Writes uri's string into the contact's custom_ringtone, or null to clear it, and returns
     * true when at least one row changed.
     */
    public static boolean updateRingtone(Context context, long id, Uri uri) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("custom_ringtone", uri != null ? uri.toString() : null);
        Uri withAppendedPath = Uri.withAppendedPath(contactUri, String.valueOf(id));
        return context.getContentResolver().update(withAppendedPath, contentValues, "_id=?", new String[]{String.valueOf(id)}) > 0;
    }

    /**
     * Adds the file at str to the audio store as music, with its duration given in seconds. It
     * then reads the new row back by path to get its id and adds it to AudioRepository. Returns
     * false for a null or empty path, or when the insert returns null.
     */
    public static boolean insertRingtone(Context context, String str, long j) {
        boolean z = false;
        if (str != null && ! "".equals(str)) {
            // Cleared so that refreshAudios skips reloading during this insert; it is set again
            // once the insert succeeds.
            PrefsHelper.setAddServer(false);
            File file = new File(str);
            String fileName = FileUtil.getFileName(str);
            ContentValues contentValues = new ContentValues();
            contentValues.put("title", fileName);
            contentValues.put("artist", context.getString(R.string.artist_name));
            contentValues.put("album", context.getString(R.string.record));
            // Seconds to milliseconds: a j of 30 stores 30000.
            contentValues.put("duration", Long.valueOf(j * 1000));
            contentValues.put("_data", str);
            // File.length returns 0 when the file does not exist.
            contentValues.put("_size", Long.valueOf(file.length()));
            contentValues.put("mime_type", "audio/mp3");
            contentValues.put("is_ringtone", Boolean.valueOf(false));
            contentValues.put("is_alarm", Boolean.valueOf(false));
            contentValues.put("is_notification", Boolean.valueOf(false));
            contentValues.put("is_music", Boolean.valueOf(true));
            // Stored in seconds, not milliseconds.
            contentValues.put("date_modified", Long.valueOf(System.currentTimeMillis() / 1000));
            if (context.getContentResolver().insert(audioUri, contentValues) != null) {
                // Read back because insert returns only a URI, while AudioEntity needs the full
                // row, including the assigned id.
                AudioEntity queryAudioByPath = queryAudioByPath(context, str);
                if (queryAudioByPath != null) {
                    AudioRepository.getInstance().addEntity(queryAudioByPath);
                }
                PrefsHelper.setAddServer(true);
                z = true;
            }
        }
        return z;
    }

    /**
     * Same as getTitleFromUri but returns the _data path column.
     */
    public static String getDataFromUri(Context context, String str) {
        String str2 = null;
        if (str != null && ! "".equals(str)) {
            ContentResolver contentResolver = context.getContentResolver();
            String[] strArr = new String[]{"_data"};
            try {
                Cursor query = contentResolver.query(Uri.parse(str), strArr, null, null, null);
                if (query != null && query.moveToFirst()) {
                    str2 = query.getString(0);
                    query.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.logInfo("jdoe-MediaManager", "铃声路径2：" + str2);
        }
        return str2;
    }
}
