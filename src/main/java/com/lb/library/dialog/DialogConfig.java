/*
 * Window and behavior settings shared by all dialogs: size, background, dimming, cancel flags, key
 * and dismiss listeners, and a cached registry key.
 */
package com.lb.library.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

public class DialogConfig {
    public int maxWidth;
    public int height;
    public Drawable background;
    public int paddingRight;
    public boolean cancelable;
    public boolean canceledOnTouchOutside;


    public int paddingBottom;
    public int paddingLeft;
    public DialogInterface.OnKeyListener keyListener;
    public DialogInterface.OnDismissListener dismissListener;

    public float dimAmount;
    public boolean allCaps;
    public int paddingTop = 0;

    protected String cacheKey;

    /**
     * Built once as context.toString() + this.toString() and cached; later calls return that first
     * key even when passed another context.
     */
    public String buildKey(Context context) {
        if (cacheKey == null) {
            cacheKey = context.toString() + toString();
        }
        return cacheKey;
    }

}
