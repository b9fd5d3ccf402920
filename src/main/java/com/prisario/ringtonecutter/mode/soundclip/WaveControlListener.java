/*
 * Callbacks for the selection edges, position, drag start and end, and a reset.
 */
package com.prisario.ringtonecutter.mode.soundclip;

public interface WaveControlListener {

    void onLeftChanged(float posTime);

    void onRightChanged(float posTime);

    void onPositionChanged(float posTime);

    void onDragStart();

    void onDragEnd();

    void onReset();
}
