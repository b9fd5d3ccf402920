/*
 * Lists the mounted storage volumes through StorageManager methods looked up by reflection.
 * Non-removable volumes go to the front of the list and removable ones follow. The given context
 * is kept in a static field. Any reflection failure discards the list.
 */
package app.storage;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class StorageVolumes extends StorageBase {
    private static Context context ;

    public static void scanVolumes(Context context ) {
        StorageVolumes.context =context ;
        ArrayList<String> paths = new ArrayList<String>();

        StorageManager storageManager = (StorageManager) context .getSystemService(Context.STORAGE_SERVICE);

        try {
            // getVolumeList is called reflectively and its result is cast to a StorageVolume
            // array.
            StorageVolume[] storageVolumes = (StorageVolume[]) storageManager.getClass()
                    .getMethod("getVolumeList").invoke(storageManager);

            if (storageVolumes != null) {
                Method stateMethod = storageManager.getClass().getMethod("getVolumeState", String.class);
                Class<StorageVolume> class1 = (Class<StorageVolume>) Class.forName("android.os.storage.StorageVolume");
                Method getPath = class1.getMethod("getPath");
                getPath.setAccessible(true);
                Method isRemovableMethod = class1.getMethod("isRemovable");
                isRemovableMethod.setAccessible(true);
                for (StorageVolume storageVolume : storageVolumes) {
                    String path = (String) getPath.invoke(storageVolume);
                    String state = (String) stateMethod.invoke(storageManager, path);
                    // Only volumes whose state string equals "mounted" are kept.
                    if ("mounted".equals(state)) {
                        if ((Boolean)isRemovableMethod.invoke(storageVolume)) {// 是可移除的设备，为扩展内存
                            paths.add(path);
                        } else {// 不可移除的设备，为系统内存
                            // Inserting at index 0 puts non-removable volumes ahead of removable
                            // ones. With several non-removable volumes, the last one seen ends up
                            // first.
                            paths.add(0, path);
                        }
                    }
                }
            }
        } catch (Exception e) {
             e.printStackTrace();
            // After any exception the list is null, so neither check below runs.
            paths = null;
        }

        if (paths != null && paths.size() > 1) {
            String sdCardPath = paths.get(1);
        }

        if (paths != null && !paths.isEmpty()) {
            // 默认手机存储为paths.get(0)
            String defaultPath = paths.get(0);
        }
    }
}
