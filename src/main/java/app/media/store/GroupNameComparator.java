package app.media.store;

import com.prisario.ringtonecutter.entity.FolderEntity;

import java.util.Comparator;

/**
 * Orders folder groups by name, ignoring case; the manager argument is accepted but not kept.
 */
class GroupNameComparator implements Comparator {

    GroupNameComparator(AudioGroupManager manager) {
    }

    /**
     * Compares two groups by folder name, ignoring case.
     *
     * @param arg0 the first group
     * @param arg1 the second group
     * @return the comparison result
     */
    @Override
    public int compare(Object arg0, Object arg1) {
        FolderEntity group1 = (FolderEntity) arg0;
        FolderEntity group2 = (FolderEntity) arg1;
        // Throws if either group or its folder name is null, so groups must always carry a name.
        return (group1.getFolderName().compareToIgnoreCase(group2.getFolderName()));
    }
}
