/*
 * Holds a folder's name, path and track list. Each getItems call re-sorts the list by the main
 * sort preference from PrefsHelper.
 */
package com.prisario.ringtonecutter.entity;

import app.audio.AudioSorter;
import app.audio.PrefsHelper;

import java.util.List;

public class FolderEntity {

    private String folderName;
    private String folderPath;
    private List items;

    public String getFolderName() {
        return this.folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public String getFolderPath() {
        return this.folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public List getItems() {
        // A null or empty list is returned as is, with no sorting.
        if (this.items != null && this.items.size() > 0) {
            List sortTracks = AudioSorter.sortTracks(PrefsHelper.getMainSort(), this.items);
            // The sorted result is copied back into the same list object, so holders of that
            // reference see the new order.
            this.items.clear();
            this.items.addAll(sortTracks);
        }
        return this.items;
    }

    @Override
    public String toString() {
        // Prints folderName and items only; folderPath is left out.
        return new StringBuilder().append("FolderEntity [folderName=")
            .append(this.folderName)
            .append(", list=")
            .append(this.items)
            .append("]")
            .toString();
    }
}
