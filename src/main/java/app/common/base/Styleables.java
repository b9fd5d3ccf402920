/*
 * Exposes the CircleIndicator attribute array so an indicator view can read its styled attributes
 * by index.
 */
package app.common.base;

import audio.ringtonemaker.ringtone.cutter.R;

public class Styleables {

    /**
     * Read by index in CircleIndicator: 0 in animator, 1 out animator, 2 selected drawable, 3
     * unselected drawable, 4 height, 5 margin, 6 width.
     */
    public static final int[] circleIndicatorAttrs = R.styleable.CircleIndicator;
}
