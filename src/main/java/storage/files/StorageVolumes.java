/*
 * Caches the storage volume list from FileUtil on first use, reloading only while it is empty;
 * nonNull maps null text to an empty string.
 */
package storage.files;

import android.content.Context;

import com.support.library.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class StorageVolumes {
    public static String nonNull(String text) {
        return text == null ? "" : text;
    }

    private static List volumes;


    public static List getVolumes(Context context) {
        if (null == volumes || volumes.isEmpty()) {
            volumes = new ArrayList();
            volumes.addAll(FileUtil.getStorageVolumes(context));
        }
        return volumes;

    }
}
