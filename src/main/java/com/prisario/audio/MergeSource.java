/*
 * Holds one merge input as final fields set once in the constructor: file path, offset, duration
 * and volume, with no behavior of its own.
 */
package com.prisario.audio;

/**
 * One queued merge input, handed to the native merger by MergeTask.
 */
final class MergeSource {
    final String path;
    final long offset;
    final long duration;
    final double volume;

    MergeSource(String path, long offset, long duration, double volume) {
        this.path = path;
        this.offset = offset;
        this.duration = duration;
        this.volume = volume;
    }
}
