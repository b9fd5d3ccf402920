/*
 * Callback that FastForwardTouchListener calls on every seek step.
 */
package com.prisario.ringtonecutter.mode.soundclip;

import android.view.View;

/**
 * Called for each seek step while a seek button is held.
 */
public interface FastForwardListener {

    void onFastForward(View view);
}
