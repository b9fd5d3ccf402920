/*
 * Deletes files and their media store rows, routing the disk deletion through the storage access
 * framework when a saved document tree URI covers the path on the second storage volume, and
 * through java.io.File otherwise. getDocumentFile turns a filesystem path into a tree document URI
 * using the volume list from StorageVolumes and the URI saved in AccreditPrefs, so
 * AccreditPrefs.init must have run first. deleteWithMedia works like FileDeleter.deleteRecursive,
 * taking a directory's files from its media store bucket.
 */
package storage.files;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import app.hidden.db.HideManager;

import com.support.library.Logger;

import common.text.StringHelper;

import media.mime.MediaStoreHelper;

import java.io.File;
import java.util.List;

public class MediaFileRemover {

    private static final String logTag = StringHelper.of("robin_").append(MediaFileRemover.class.getSimpleName()).toString();

    /**
     * Returns true only when the file existed and was removed.
     */
    private static boolean deleteFile(Context context, final String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        if (file.exists()) {
            DocumentFile documentFile = null;
            documentFile = getDocumentFile(context, filePath);
            // Removal goes through the storage access framework when a tree URI maps the path;
            // otherwise the file is deleted directly.
            boolean deleted;
            if (null != documentFile)
                deleted = documentFile.delete();
            else
                deleted = file.delete();
            if (!deleted) {
                return false;
            }

            // The MediaStore row is removed only after the file deletion above succeeded.
            MediaStoreHelper.getInstance().deleteByPath(filePath);

            // 删除文件所在的空文件夹
            File parentDir = new File(file.getParent());
            if (parentDir.exists()) {
                File[] children = parentDir.listFiles();
                if (children == null || children.length == 0) {
                    DocumentFile documentFile2 = getDocumentFile(context, parentDir.getPath());
                    if (null != documentFile2) {
                        documentFile2.delete();
                    }
                }
            }


            // Dot-less names also go to HideManager's deleteByPath.
            if (!file.getName().contains(".")) {
                HideManager.getInstance().deleteByPath(filePath);
            }
            return true;
        } else {
            return false;
        }
    }

    private static DocumentFile getDocumentFile(Context context, String fullParentPath) {
        DocumentFile documentFile = null;

        String uriBuffer = null;

        if (!TextUtils.isEmpty(fullParentPath)) {

            // Index 1 holds the second volume's root path; with fewer than two volumes no URI is
            // built and the caller falls back to File.
            List volumes = StorageVolumes.getVolumes(context);

            String documentUri = AccreditPrefs.getInstance().getDocumentUri();
            if (null != volumes && volumes.size() >= 2) {

                if (!TextUtils.isEmpty(documentUri)) { // SD卡Uri

                    // 匹配uri的转义
                    String regexUri = fullParentPath; // 待转换的uri字符串

                    if (!TextUtils.isEmpty(regexUri)) {

                        // For the volume root itself a trailing separator is added, so the
                        // relative part becomes "%2F" instead of empty, which would stop URI
                        // building.
                        if (volumes.get(1).equals(fullParentPath)) {
                            // /storage/6DCE-1CF4
                            regexUri = StringHelper.of(fullParentPath).append(File.separator).toString();
                        }

                        String subUri = null;
                        try {
                            // The volume prefix is cut off and each separator encoded; a path
                            // shorter than the prefix throws here, is caught, and leaves subUri
                            // null.
                            subUri = regexUri.substring(((String) volumes.get(1)).length()).replaceAll(File.separator, "%2F");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (!TextUtils.isEmpty(subUri)) {
                            // 根据uri的数量分别拼接
                            String[] supportedFormat = documentUri.split("%3A");
                            int len = supportedFormat.length;
                            if (len != 0) {
                                switch (len) {
                                    case 1: // 根路径
                                        // Whole-volume tree: the relative path is appended to the
                                        // tree id, so tree "X%3A" with subUri "%2Fa.jpg" gives
                                        // document "X%3A%2Fa.jpg".
                                        uriBuffer = "content://com.android.externalstorage.documents/tree/" + documentUri
                                                + "/document/" + documentUri + subUri;
                                        break;
                                    case 2:
                                        // Sub-folder tree: the folder name after the colon is
                                        // located in subUri and only what follows it is appended;
                                        // tree "X%3ADCIM" with subUri "%2FDCIM%2Fa.jpg" finds
                                        // "DCIM" at index 3 and yields document
                                        // "X%3ADCIM%2Fa.jpg". If the name is absent, no URI is
                                        // built.
                                        int index = subUri.indexOf(supportedFormat[1]);
                                        if (index >= 0) {
                                            uriBuffer = "content://com.android.externalstorage.documents/tree/" + documentUri
                                                    + "/document/" + documentUri + subUri.substring(index + supportedFormat[1].length());
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                Logger.logInfo(logTag, "--->>> 拼接后操作路径：" + uriBuffer);
                            }
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(uriBuffer))
                documentFile = DocumentFile.fromTreeUri(context, Uri.parse(uriBuffer));

        }


        return documentFile;
    }

    public static boolean deleteWithMedia(Context context, String dstPath) {
        File file = new File(dstPath);
        if (file.exists()) {
            boolean isDirectory = file.isDirectory();
            if (isDirectory) {
                List paths = MediaStoreHelper.getInstance().queryBucketPaths(dstPath);
                if (!paths.isEmpty()) {
                    int count = 0;

                    for (Object path : paths) {
                        if (deleteFile(context, ((String) path))) {
                            ++count;
                        }
                    }


                    // True when at least one bucket file was deleted; an empty bucket or all
                    // failures give false.
                    if (count > 0) {
                        return true;
                    }
                }
            } else {
                return deleteFile(context, dstPath);
            }
        }

        return false;
    }


}
