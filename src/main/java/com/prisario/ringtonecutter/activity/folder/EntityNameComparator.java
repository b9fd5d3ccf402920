/*
 * Orders FileItem objects by file name, ignoring case; any other argument type throws
 * ClassCastException.
 */
package com.prisario.ringtonecutter.activity.folder;

import com.prisario.ringtonecutter.entity.FileItem;

import java.util.Comparator;

final class EntityNameComparator implements Comparator {

    @Override
    public int compare(Object a, Object b) {
        return ((FileItem) a).file.getName().compareToIgnoreCase(((FileItem) b).file.getName());
    }
}
