/*
 * Keeps one shared, process-wide list of folder groups built from audio entities, where each group
 * holds the entities whose paths share a parent folder. load rebuilds the list from scratch, while
 * addEntity, renameEntity, removeEntity and updateEntity change it in place. Each of these
 * re-sorts the groups with a comparator and then notifies registered GroupChangeListener objects,
 * but load and removeEntity notify only when asked. Entities are matched by parent path when
 * grouping and by id when edited. Callers read the live list through getGroups and getGroup, so
 * they see every later change.
 */
package app.media.store;

import app.util.DimenUtil;

import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.entity.FolderEntity;
import com.support.library.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AudioGroupManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AudioGroupManager instance;
    /**
     * Groups in sorted order; every entry needs a non-null folder path, because indexOfGroup calls
     * equals on it.
     */
    private final List<FolderEntity> groups = new ArrayList();
    /**
     * Called in registration order; duplicates are allowed, so a listener added twice is called
     * twice.
     */
    private final ArrayList<GroupChangeListener> listeners = new ArrayList();

    /**
     * Linear scan that skips null entries and returns the index of the first group whose folder
     * path equals folderPath, or -1 when none matches; for example groups [/a, /b] with /b give 1,
     * and /c gives -1.
     */
    private int indexOfGroup(List<FolderEntity> list, String folderPath) {
        for (int i = 0; i < list.size(); i++) {
            FolderEntity folderEntity = list.get(i);
            if (folderEntity != null && folderEntity.getFolderPath().equals(folderPath)) {
                return i;
            }
        }
        return - 1;
    }

    public static AudioGroupManager getInstance() {
        AudioGroupManager audioGroupManager;
        // Creation and read both happen under the class lock, so every caller gets the same
        // instance.
        synchronized (AudioGroupManager.class) {
            if (instance == null) {
                synchronized (AudioGroupManager.class) {
                    if (instance == null) {
                        instance = new AudioGroupManager();
                    }
                }
            }
            audioGroupManager = instance;
        }
        return audioGroupManager;
    }

    /**
     * Returns null when itemPosition is at or past the end; a negative position goes to List.get,
     * which throws IndexOutOfBoundsException.
     */
    public FolderEntity getGroup(int itemPosition) {
        return itemPosition >= this.groups.size() ? null : this.groups.get(itemPosition);
    }

    /**
     * Returns the internal list itself, not a copy, so changes a caller makes skip the re-sort and
     * the notification.
     */
    public List getGroups() {
        return this.groups;
    }

    /**
     * Appends the entity to the group for its parent folder and starts a new group when no folder
     * path matches. There is no check for an entity with the same id already present. For example
     * /m/a.mp3 then /m/b.mp3 give one group /m holding both.
     */
    public void addEntity(AudioEntity audioEntity) {
        if (audioEntity != null) {
            // The group is named after its folder.
            String fileName = FileUtil.getFileName(DimenUtil.getParentPath(audioEntity.getPath()));
            String path = DimenUtil.getParentPath(audioEntity.getPath());
            int indexOfGroup = indexOfGroup(this.groups, path);
            // No group exists for this folder yet, so a new one starts with a fresh list holding
            // only this entity.
            if (indexOfGroup < 0 || this.groups.size() <= indexOfGroup) {
                FolderEntity folderEntity = new FolderEntity();
                ArrayList arrayList = new ArrayList();
                arrayList.add(audioEntity);
                folderEntity.setFolderName(fileName);
                folderEntity.setFolderPath(path);
                folderEntity.setItems(arrayList);
                this.groups.add(folderEntity);
            } else {
                this.groups.get(indexOfGroup).getItems().add(audioEntity);
            }
        }
        // Sorting and notifying run even when audioEntity is null.
        Collections.sort(this.groups, new NameIgnoreCaseComparator(this));
        notifyListeners();
    }

    /**
     * Sets the title of the first entity with a matching id, searching the groups in order, then
     * re-sorts and notifies even when no id matched.
     */
    public void renameEntity(AudioEntity entity, String newName) {
        if (entity == null) {
            return;
        }
        Iterator<FolderEntity> it = this.groups.iterator();
        boolean flag = false;
        while (it.hasNext()) {
            FolderEntity next = it.next();
            if (next != null && next.getItems() != null) {
                Iterator<AudioEntity> it2 = next.getItems().iterator();
                while (true) {
                    if ( ! it2.hasNext()) {
                        break;
                    }
                    AudioEntity next2 = it2.next();
                    if (next2 != null && entity.getId() == next2.getId()) {
                        next2.setTitle(newName);
                        flag = true;
                        break;
                    }
                }
            }
            // flag ends the outer loop once the inner loop has made its single change.
            if (flag) {
                break;
            }
        }
        Collections.sort(this.groups, new NameSortComparatorAlt(this));
        notifyListeners();
    }

    /**
     * Removes the first entity with a matching id from its group; the group itself stays in the
     * list even if it is left empty.
     */
    public void removeEntity(AudioEntity entity, boolean notify) {
        if (entity == null) {
            return;
        }
        Iterator<FolderEntity> it = this.groups.iterator();
        boolean flag = false;
        while (it.hasNext()) {
            FolderEntity next = it.next();
            if (next != null && next.getItems() != null) {
                Iterator<AudioEntity> it2 = next.getItems().iterator();
                while (true) {
                    if ( ! it2.hasNext()) {
                        break;
                    }
                    AudioEntity entity2 = it2.next();
                    if (entity2 != null && entity.getId() == entity2.getId()) {
                        // Removing through the list while it2 is open works only because the inner
                        // loop breaks right after, before it2 is used again.
                        next.getItems().remove(entity2);
                        flag = true;
                        break;
                    }
                }
            }
            if (flag) {
                break;
            }
        }
        Collections.sort(this.groups, new NameSortComparator(this));
        if (notify) {
            notifyListeners();
        }
    }

    public void addListener(GroupChangeListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Rebuilds every group from list, which is copied first so the caller's list is not drained;
     * every element must be an AudioEntity or the cast throws. Example: /a/x, /b/y, /a/z give
     * group /a holding x and z in that order and group /b holding y, before the sort.
     */
    public void load(List list, boolean notify) {
        this.groups.clear();
        ArrayList arrayList = new ArrayList(list);
        while ( ! arrayList.isEmpty()) {
            AudioEntity audioEntity = (AudioEntity) arrayList.remove(0);
            String fileName = FileUtil.getFileName(DimenUtil.getParentPath(audioEntity.getPath()));
            String path = DimenUtil.getParentPath(audioEntity.getPath());
            int indexOfGroup = indexOfGroup(this.groups, path);
            if (indexOfGroup < 0 || this.groups.size() <= indexOfGroup) {
                FolderEntity folderEntity = new FolderEntity();
                ArrayList arrayList2 = new ArrayList();
                arrayList2.add(audioEntity);
                folderEntity.setFolderName(fileName);
                folderEntity.setFolderPath(path);
                folderEntity.setItems(arrayList2);
                this.groups.add(folderEntity);
            } else {
                this.groups.get(indexOfGroup).getItems().add(audioEntity);
            }
        }
        Collections.sort(this.groups, new NameComparator(this));
        if (notify) {
            notifyListeners();
        }
    }

    /**
     * Listeners run in registration order on the caller's thread; because this is a for-each over
     * an ArrayList, a listener must not add or remove listeners from inside its callback.
     */
    public void notifyListeners() {
        for (GroupChangeListener next : this.listeners) {
            next.onGroupChanged();
        }
    }

    /**
     * Copies only the music, alarm, notification and ringtone flags onto the first entry with the
     * same id.
     */
    public void updateEntity(AudioEntity entity) {
        if (entity == null) {
            return;
        }
        Iterator<FolderEntity> it = this.groups.iterator();
        boolean flag = false;
        while (it.hasNext()) {
            FolderEntity next = it.next();
            if (next != null && next.getItems() != null) {
                Iterator<AudioEntity> it2 = next.getItems().iterator();
                while (true) {
                    if ( ! it2.hasNext()) {
                        break;
                    }
                    AudioEntity next2 = it2.next();
                    if (next2 != null && entity.getId() == next2.getId()) {
                        next2.setIsMusic(entity.getIsMusic());
                        next2.setIsAlarm(entity.getIsAlarm());
                        next2.setIsNotification(entity.getIsNotification());
                        next2.setIsRingtone(entity.getIsRingtone());
                        flag = true;
                        break;
                    }
                }
            }
            if (flag) {
                break;
            }
        }
        // Groups are re-sorted by folder name, ignoring case, and listeners are notified even when
        // no id matched.
        Collections.sort(this.groups, new GroupNameComparator(this));
        notifyListeners();
    }

    /**
     * Removes one occurrence, matched by equals.
     */
    public void removeListener(GroupChangeListener listener) {
        this.listeners.remove(listener);
    }
}
