/*
 * Clip start and end times, fades, volume and speed. Fades start at -1, and volume and speed at
 * 1.0.
 */
package com.prisario.ringtonecutter.entity;

import java.io.Serializable;

public class ClipSettings implements Serializable {

    public long endTime;
    public long fadeInTime = -1;
    public long fadeOutTime = -1;
    public long startTime;
    public double volume = 1.0d;
    public double speed = 1.0d;
}
