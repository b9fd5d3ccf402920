/*
 * Plain holder for a type code, a count, a size and a label.
 */
package com.prisario.ringtonecutter.entity;

public class MediaInfo {

    public int type;
    public int count;
    public long size;
    public String label;
}
