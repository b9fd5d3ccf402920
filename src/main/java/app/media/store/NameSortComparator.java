/*
 * Orders FolderEntity objects by folder name, ignoring case, so folder lists sort alphabetically.
 */
package app.media.store;

import java.util.Comparator;

import com.prisario.ringtonecutter.entity.FolderEntity;

/* 名称排序比较器 */
class NameSortComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        FolderEntity data1 = (FolderEntity) o1;
        FolderEntity data2 = (FolderEntity) o2;
        // Names that differ only in case compare equal, so "Music" and "music" keep the order the
        // sort received them in.
        return data1.getFolderName().compareToIgnoreCase(data2.getFolderName());
    }

    NameSortComparator(AudioGroupManager sorter) {
    }
}
