/*
 * Single callback reporting a seek to an int position.
 */
package com.prisario.ringtonecutter.view;

public interface SeekListener {
    void onSeek(int position);
}
