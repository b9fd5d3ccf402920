/*
 * Deletes one file or directory tree and reports a TaskItem status. It first tries a plain
 * recursive delete. If that fails, only paths under the second volume from StorageVolumes get
 * another path. On that volume, a stored document URI leads to a retry through MediaFileRemover,
 * and a missing URI leads to status 2 so the task asks for authorization.
 */
package app.file.task;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.file.model.FileRef;
import storage.files.AccreditPrefs;
import storage.files.FileDeleter;
import storage.files.MediaFileRemover;
import storage.files.StorageVolumes;

import java.util.List;

public class FileTaskItem implements TaskItem {
    private static final String TAG = "dev_" + FileTaskItem.class.getSimpleName();
    private Context context;
    private FileRef fileRef;

    FileTaskItem(Context context, FileRef fileRef) {
        this.context = context;
        this.fileRef = fileRef;
    }

    @Override
    public FileRef getFileRef() {
        return fileRef;
    }

    @Override
    public String getPath() {
        return fileRef != null ? fileRef.path : null;
    }

    @Override
    public int resolveStatus(boolean isAccreditLoaded) {
        int status = 1;
        // A missing reference or empty path fails with 1 without touching storage.
        if (fileRef == null || TextUtils.isEmpty(fileRef.path))
            return 1;
        //先用普通方式删除
        boolean success = FileDeleter.deleteRecursive(fileRef.path);
        if (success) {
            return 0;
        } else {
            //失败时，仅外置存储卡上的文件改用授权方式删除
            List<String> storageVolumes = StorageVolumes.getVolumes(context);
            // With fewer than two volumes there is no second volume to match, so the item fails
            // with 1.
            if (storageVolumes.isEmpty() || storageVolumes.size() < 2)
                return 1;
            // Plain prefix match against the second volume's root path.
            boolean isExternalSDFile = fileRef.path.startsWith(storageVolumes.get(1));
            if (isExternalSDFile) {
                // Below Lollipop, status keeps its initial 1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!TextUtils.isEmpty(AccreditPrefs.getInstance().getDocumentUri())) {
                        boolean deleted = false;
                        deleted = MediaFileRemover.deleteWithMedia(context, this.fileRef.path);
                        if (!deleted) {
                            // On the first pass the caller passes true, so this returns 2 and
                            // triggers a prompt. On the retry it passes false, which gives 1.
                            if (isAccreditLoaded) {
                                status = 2;
                            } else {
                                status = 1;
                            }
                        } else {
                            status = 0;
                        }
                    } else {
                        // Without a stored URI this returns 2 whatever the flag is. FileScanTask
                        // treats 2 after the retry as skipped.
                        status = 2;
                    }
                }
            } else {
                status = 1;
            }
            return status;
        }
    }
}
