/*
 * Callback carrying the TimeEditText whose value changed and the new time.
 */
package com.prisario.ringtonecutter.mode.soundclip;

public interface TimeChangeListener {

    void onTimeChanged(TimeEditText editText, int time);
}
