/*
 * Shared one-element state arrays for StateListDrawable.addState; they are public and mutable, so
 * callers must not change them.
 */
package com.support.library;

/**
 * State sets for StateListDrawable entries.
 */
public class DrawableStates {

    public static final int[] STATE_PRESSED = new int[]{android.R.attr.state_pressed};

    public static final int[] STATE_ENABLED = new int[]{android.R.attr.state_enabled};
}
