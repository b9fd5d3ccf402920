/*
 * Plain holder for one written file's details, built only inside the package.
 */
package com.prisario.ringtonecutter.mode.soundclip;

/**
 * A file written by SoundClipManager.save: its name, ring type index, path and length in ms.
 */
public class SaveResult {
    public String title;
    public int type;
    public String path;
    public long duration;

    SaveResult(String title, int type, String path, long duration) {
        this.title = title;
        this.type = type;
        this.path = path;
        this.duration = duration;
    }
}
