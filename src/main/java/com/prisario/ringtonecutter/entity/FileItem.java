/*
 * Pairs a File with a checked flag for selectable lists. Two items are equal when their files are
 * equal, whatever their checked flags.
 */
package com.prisario.ringtonecutter.entity;

import java.io.File;

public class FileItem {

    public boolean checked = false;
    public File file;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Needs an exact class match, so an instance of a subclass never equals a FileItem.
        if (FileItem.class != obj.getClass()) {
            return false;
        }
        FileItem fileItem = (FileItem) obj;
        // Two items whose file is null count as equal. Otherwise File.equals decides, comparing
        // the paths.
        if (this.file == null) {
            if (fileItem.file != null) {
                return false;
            }
        } else if (!this.file.equals(fileItem.file)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("FileItem [file=");
        // Calls file.getAbsolutePath, so file must be set before toString is called.
        stringBuilder.append(this.file.getAbsolutePath());
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
