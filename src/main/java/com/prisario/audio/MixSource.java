/*
 * Holds one mix input as final fields set once in the constructor: file path, offset, duration and
 * volume, with no behavior of its own.
 */
package com.prisario.audio;

/**
 * One queued mix input, handed to the native mixer by MixTask.
 */
final class MixSource {
    final String path;
    final long offset;
    final long duration;
    final double volume;

    MixSource(String path, long offset, long duration, double volume) {
        this.path = path;
        this.offset = offset;
        this.duration = duration;
        this.volume = volume;
    }
}
