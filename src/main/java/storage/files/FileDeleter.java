/*
 * Deletes files from disk directly through java.io.File and then clears their media store rows.
 * For a directory, deleteRecursive does not list the filesystem; it deletes the paths the media
 * store reports for that directory's bucket, so a folder with no indexed files returns false
 * untouched. After each successful file deletion the parent folder is removed if it has become
 * empty.
 */
package storage.files;

import android.text.TextUtils;

import app.hidden.db.HideManager;

import media.mime.MediaStoreHelper;

import java.io.File;
import java.util.List;

public class FileDeleter {

    private static boolean deleteFileOnly(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {

                try {
                    boolean delete = file.delete();
                    if (delete) {
                        // The result of the media store removal is ignored; success is reported
                        // from the file deletion alone.
                        MediaStoreHelper.getInstance().deleteByPath(filePath);

                        try {
                            // 删除文件所在的空文件夹
                            File parentDir = new File(file.getParent());
                            if (parentDir.exists()) {
                                File[] children = parentDir.listFiles();
                                if (children == null || children.length == 0) {
                                    parentDir.delete();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Names without any dot are also handed to HideManager's deleteByPath.
                        if (!file.getName().contains(".")) {
                            HideManager.getInstance().deleteByPath(filePath);
                        }
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return false;
    }

    public static boolean deleteRecursive(String dstPath) {
        File file = new File(dstPath);
        if (file.exists()) {
            boolean isDirectory = file.isDirectory();
            if (isDirectory) {
                List paths = MediaStoreHelper.getInstance().queryBucketPaths(dstPath);
                if (!paths.isEmpty()) {
                    int count = 0;

                    for (Object path : paths) {
                        if (deleteFileOnly(((String) path))) {
                            ++count;
                        }
                    }


                    // True when at least one listed file was deleted, even if others failed.
                    if (count > 0) {
                        return true;
                    }
                }
            } else {
                return deleteFileOnly(dstPath);
            }
        }

        return false;
    }
}
