/*
 * Two mutable package-private fields and no logic; callers set both directly.
 */
package com.prisario.ringtonecutter.mode.soundclip;

/**
 * One label of the time ruler: its x position and its m:ss text.
 */
class TimeMark {
    float position;
    String label;
}
