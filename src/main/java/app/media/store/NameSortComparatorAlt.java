/*
 * Compares two FolderEntity objects by folder name without regard to case, giving ascending name
 * order for folder lists.
 */
package app.media.store;

import java.util.Comparator;

import com.prisario.ringtonecutter.entity.FolderEntity;

 class NameSortComparatorAlt implements Comparator { // 按名称（升序）

    @Override
    public int compare(Object lhs, Object rhs) {
        FolderEntity lhsData = (FolderEntity) lhs;
        FolderEntity rhsData = (FolderEntity) rhs;
        return lhsData.getFolderName().compareToIgnoreCase(rhsData.getFolderName());
    }

    /**
     * The AudioGroupManager argument is not stored, so each instance holds no state.
     */
    NameSortComparatorAlt(AudioGroupManager sorter) {
    }
}
