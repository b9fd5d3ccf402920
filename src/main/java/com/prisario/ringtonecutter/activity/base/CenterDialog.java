/*
 * Abstract centered dialog sized from its layout's root params. Subclasses can override the width
 * with a screen-width fraction and change the dim amount. Both hooks run inside the constructor,
 * so their results must not rely on subclass fields.
 */
package com.prisario.ringtonecutter.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import audio.ringtonemaker.ringtone.cutter.R;

public abstract class CenterDialog extends Dialog {
    protected Context context;

    protected View contentView;

    public CenterDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        FrameLayout temp = new FrameLayout(context);
        // The temporary parent makes the root's layout width and height available as LayoutParams.
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), temp, false);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        setContentView(contentView);
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.width = lp.width;
        windowParams.height = lp.height;
        float ratio = getWidthRatio();
        // -1 means keep the layout's width. A ratio of 0.85 on a 1080-pixel-wide display gives
        // (int) 918.0 = 918 pixels, truncated by the cast.
        if (ratio != -1) {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(dm);
            windowParams.width = (int) (dm.widthPixels * ratio);
        }
        windowParams.dimAmount = getDimAmount();
        windowParams.windowAnimations = R.style.dialog_anim_scale_style;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(windowParams);
    }

    public abstract int getLayoutId();

    protected float getWidthRatio() {
        return -1;
    }

    protected float getDimAmount() {
        // Default dim behind the dialog; subclasses may override.
        return 0.8f;
    }
}
