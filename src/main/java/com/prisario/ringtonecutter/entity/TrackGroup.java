/*
 * Mutable group of tracks: file, artist and selected lists, clip settings, count, duration, mode
 * and task id.
 */
package com.prisario.ringtonecutter.entity;

import java.util.List;

public class TrackGroup {

    public ClipSettings clipSettings;
    public int count;
    public long duration;
    public List fileList;
    public List artists;
    public boolean checked;
    public String path;
    public List selectedList;
    public String title;
    public int mode;
    public int taskId;
}
