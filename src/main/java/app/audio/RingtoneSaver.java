/*
 * Registers a saved audio file in the MediaStore audio table with its title, artist, album name
 * for its type, size, duration, path, MIME type and type flags. Once the row exists, it adds the
 * matching entity to AudioRepository and shows a success or failure toast. It can also overwrite a
 * stored duration by row id and delete files. Callers reach it through a lazily created shared
 * instance.
 */
package app.audio;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import audio.ringtonemaker.ringtone.cutter.R;

import app.media.store.AudioRepository;
import app.media.store.MediaManager;

import com.prisario.ringtonecutter.activity.base.MyApplication;
import com.prisario.ringtonecutter.entity.AudioEntity;
import com.support.library.ScreenUtils;

import java.io.File;

/**
 * 针对保存后的铃声更新媒体库
 */
public class RingtoneSaver {


    /**
     * Type codes map onto the flags: 0 ringtone, 1 notification, 2 alarm, 3 music. The PrefsHelper
     * add-server flag is switched off around the insert and back on afterwards, on both the normal
     * and the exception paths. No toast is shown when an exception occurs.
     */
    public void saveRingtone(int type, String title, String originFile, double duration) {
        ContentValues values = null;
        try {
            PrefsHelper.setAddServer(false);

            values = new ContentValues();
            values.put(MediaStore.MediaColumns.TITLE, title);
            values.put(MediaStore.Audio.Media.ARTIST,
                    MyApplication.context.getResources().getString(R.string.artist_name));
            values.put(MediaStore.Audio.Media.ALBUM, RingtoneSetter.ringtoneTypeName(type));

            File file = new File(originFile);
            long fileSize = file.length();
            // File.length() gives 0 when the file does not exist.
            values.put(MediaStore.Images.Media.SIZE, fileSize);

            values.put(MediaStore.Audio.Media.DURATION, duration);
            values.put(MediaStore.Audio.Media.DATA, originFile);
            values.put(MediaStore.Audio.Media.MIME_TYPE, MimeTypeMap.getMimeType(originFile).mimeType);
            long currentTime = System.currentTimeMillis();
            // DATE_MODIFIED is stored in seconds, so the millisecond clock is divided by 1000.
            values.put(MediaStore.Audio.Media.DATE_MODIFIED, currentTime / 1000);
            values.put(MediaStore.Audio.Media.IS_MUSIC, type == 3);
            values.put(MediaStore.Audio.Media.IS_RINGTONE, type == 0);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == 1);
            values.put(MediaStore.Audio.Media.IS_ALARM, type == 2);
            Uri newUri;
            newUri = MyApplication.context.getContentResolver().insert(
                    MediaManager.audioUri,
                    values);

            // The repository is updated only when the insert returned a URI and a row for the path
            // can be read back.
            if (newUri != null) {
                // 插入了新的铃声数据，更新列表
                AudioEntity entity = MediaManager.queryAudioByPath(MyApplication.context, originFile);
                if (entity != null) {
                    AudioRepository.getInstance().addEntity(entity);
                }
            }
            PrefsHelper.setAddServer(true);
            ScreenUtils.showShortToast(MyApplication.context,
                    newUri == null ? R.string.save_error_message : R.string.save_success_message);

        } catch (Exception e) {
            e.printStackTrace();
            PrefsHelper.setAddServer(true);
        }
    }

    /**
     * 更新数据库中存储的歌曲duration
     */
    public void updateDuration(long id, double milliseconds) {
        // Unregisters the application's settings observer before writing. The id is bound as a
        // string argument to match a single _ID row.
        try {
            MyApplication.unregisterSettingsObserver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.DURATION, milliseconds);
            MyApplication.context.getContentResolver().update(
                    MediaManager.audioUri, values,
                    BaseColumns._ID + "=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定的文件
     */
    public void deleteFile(String filePath) {
        // The result of delete() is not checked; a missing file is skipped.
        File tempFile = new File(filePath);
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }





    private static RingtoneSaver instance;

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static RingtoneSaver getInstance() {
        if (instance == null) {
            synchronized (RingtoneSaver.class) {
                if (instance == null) {
                    instance = new RingtoneSaver();
                }
            }
        }
        return instance;
    }
}
