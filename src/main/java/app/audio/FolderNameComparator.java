/*
 * Orders ContactEntity items by name after upper-casing both, so "bob" and "Bob" compare equal;
 * null names sort after all named items, and two nulls compare equal.
 */
package app.audio;

import com.prisario.ringtonecutter.entity.ContactEntity;

import java.util.Comparator;

public class FolderNameComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        ContactEntity lt = (ContactEntity) o1;
        ContactEntity rt = (ContactEntity) o2;
        if (lt.getName() == null && rt.getName() == null) {
            return 0;
        }
        if (lt.getName() == null) {
            return 1;
        }
        if (rt.getName() == null) {
            return -1;
        }
        return lt.getName().toUpperCase().compareTo(rt.getName().toUpperCase());
    }
}
