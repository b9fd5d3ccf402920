/*
 * Callbacks about a MarkerView: start, drag, jump, end, adjust, snap and focus events carrying
 * offsets or positions, plus two notifications that a range changed or was reset.
 */
package com.prisario.ringtonecutter.view;

public interface MarkerListener {
    void onMarkerStart(MarkerView marker);

    void onMarkerDrag(MarkerView marker, float offset);

    void onMarkerJump(MarkerView marker, int position);

    void onMarkerEnd(MarkerView marker);

    void onMarkerAdjust(MarkerView marker, float offset);

    void onMarkerSnap(MarkerView marker, int position);

    void onMarkerFocus(MarkerView marker);

    void onRangeChanged();

    void onRangeReset();
}
