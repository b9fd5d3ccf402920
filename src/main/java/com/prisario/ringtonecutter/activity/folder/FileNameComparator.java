/*
 * Orders FileItem rows by file name without regard to case, as FileLoadTask does for folders;
 * "alarms" sorts before "Music".
 */
package com.prisario.ringtonecutter.activity.folder;

import com.prisario.ringtonecutter.entity.FileItem;

import java.util.Comparator;

/**
 * Compares FileItem objects by filename, case-insensitively.
 */
final class FileNameComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        FileItem a = (FileItem) o1;
        FileItem b = (FileItem) o2;
        return a.file.getName().compareToIgnoreCase(b.file.getName());
    }
}
