/*
 * Holds one bar for SimplePlayImage: its rectangle and whether its top is currently rising.
 */
package com.prisario.ringtonecutter.view;

import android.graphics.RectF;

public class BarItem {
    public boolean active;
    public RectF rect;

    public BarItem(RectF rectangle, boolean active) {
        this.rect = rectangle;
        this.active = active;
    }
}
