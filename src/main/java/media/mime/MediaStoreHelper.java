/*
 * Process-wide helper over the media store's content resolver. It lists the file paths indexed
 * under a directory's bucket and removes the index rows for one path, choosing the audio, video,
 * image or generic files table from the media type MimeTypes gives for the extension. bindResolver
 * must run before either call; until then the resolver is null, the resulting exception is caught,
 * and the calls return an empty list or false.
 */
package media.mime;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.gallery.core.DimenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreHelper {

    private static MediaStoreHelper instance;

    private MediaStoreHelper() {
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock keeps two racing
     * threads from each building one.
     */
    public static MediaStoreHelper getInstance() {

        if (null == instance) {
            synchronized (MediaStoreHelper.class) {
                if (null == instance) {
                    instance = new MediaStoreHelper();
                }
            }
        }

        return instance;
    }


    private ContentResolver resolver;

    /**
     * Keeps the application context's resolver, so the singleton holds no reference to a
     * shorter-lived context passed in.
     */
    public void bindResolver(Context context) {
        context = context.getApplicationContext();
        resolver = context.getContentResolver();
    }

    public List queryBucketPaths(String data) {
        ArrayList paths = new ArrayList();

        // The bucket id is the hash of the lowercased path, so "/Sdcard/Pics" and "/sdcard/pics"
        // query the same bucket; the int hash is widened to long before it becomes the query
        // argument.
        long hashcode = new File(data).getPath().toLowerCase().hashCode();
        String[] arguments = new String[]{String.valueOf(hashcode)};

        Cursor cursor = null;
        try {
            cursor = resolver.query(filesUri, new String[]{MediaStore.Files.FileColumns.DATA},
                    MediaStore.Files.FileColumns.BUCKET_ID + "=?", arguments, null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    paths.add(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DimenUtil.closeQuietly(cursor, null);
        }
        return paths;
    }

    public boolean deleteByPath(String data) {
        try {
            //删除数据库记录
            boolean suc = false;
            // Media types 1, 2 and 4 select the audio, video and image tables; every other type,
            // including 7 for an unknown extension, falls back to the files table.
            int type = MimeTypes.getMimeEntry(data).mediaType;
            Uri contentUri = null;

            switch (type) {
                case 1: // audio
                    contentUri = audioUri;
                    break;
                case 2: // video
                    contentUri = videosUri;
                    break;
                case 4: // image
                    contentUri = imagesUri;
                    break;
                default:
                    contentUri = filesUri;
                    break;
            }

            // Rows are matched by their exact stored DATA path, so the result is true only when at
            // least one row carried that path.
            int count = resolver.delete(contentUri, MediaStore.MediaColumns.DATA + "=?", new String[]{data});
            if (count > 0) {
                suc = true;
            }

            return suc;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static final Uri filesUri = MediaStore.Files.getContentUri("external");
    public static final Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public static final Uri videosUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    public static final Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
}
