package com.prisario.ringtonecutter.mode.soundclip;

/**
 * Names the two drag targets a touch can select, left and right.
 */
enum TouchTarget {
    DRAG_LEFT,
    DRAG_RIGHT
}
