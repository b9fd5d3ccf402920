/*
 * Holds the texts, colors, typefaces, button labels and click listeners that CustomDialog reads to
 * build an alert, on top of the window settings inherited from DialogConfig. createDefault fills
 * in a white, cancelable, dimmed style with pixel font sizes and blue buttons. Callers then set
 * the title, message, button texts and listeners before handing it to CustomDialog.
 */
package com.lb.library.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.support.library.DrawableUtils;
import com.support.library.ScreenUtils;

import framework.common.util.DimenUtil;

public class AlertParams extends DialogConfig {

    public String title;
    public int titleSize;
    public int titleColor;
    public Typeface titleTypeface;

    public String message;
    public float messageSize;
    public int messageColor;

    public float buttonTextSize;
    public Drawable negativeBackground;
    public Drawable neutralBackground;
    public Drawable positiveBackground;

    public int negativeTextColor;
    public int neutralTextColor;
    public int positiveTextColor;
    public View customView;

    public Typeface buttonTypeface;
    public String negativeText;
    public String neutralText;
    public String positiveText;

    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    public DialogInterface.OnClickListener neutralListener;

    {
        // Instance initializer: every AlertParams starts with allCaps on, so CustomDialog
        // upper-cases the button labels unless a caller clears it.
        allCaps = true;
    }

    public static AlertParams createDefault(Context context) {
        AlertParams params = new AlertParams();
        // applyConfig uses the smaller of this value and the same ScreenUtils result computed at
        // show time, so the cap computed here can still bind later.
        params.maxWidth = ScreenUtils.getScreenWidthRatio(context, 0.9f);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.background = new ColorDrawable(Color.WHITE);
        params.cancelable = true;

        // Sizes are stored already converted to pixels because CustomDialog applies them with
        // TypedValue.COMPLEX_UNIT_PX; values set directly must be pixels too.
        params.titleSize = DimenUtil.sp2px(context, 20);
        params.messageSize = DimenUtil.sp2px(context, 16);
        params.buttonTextSize = DimenUtil.sp2px(context, 14);

        // The title and the buttons share one typeface instance.
        params.titleTypeface = params.buttonTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);

        params.canceledOnTouchOutside = true;
        params.dimAmount = 0.35f;
        params.messageColor = 0xff666666;

        params.negativeBackground = DrawableUtils.createColorSelector(0, 0x1a1a9ef1);
        params.negativeTextColor =  0xff1a9ef1;
        
        params.neutralBackground = DrawableUtils.createColorSelector(0, 0x1a1a9ef1);
        params.neutralTextColor =  0xff1a9ef1;
        
        params.positiveBackground = DrawableUtils.createColorSelector(0, 0x1a1a9ef1);
        params.positiveTextColor =  0xff1a9ef1;
        params.titleColor = 0xff000000;
        return params;
    }

    /**
     * Mixes the inherited hash with the message, title and button texts and the text colors.
     * DialogConfig does not override hashCode, so super.hashCode() is the identity hash.
     * Object.toString() embeds hashCode(), so this value also ends up in the key that buildKey
     * builds.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((message == null) ? 0 : message.hashCode());
        result = prime * result + messageColor;
        result = prime * result + ((negativeText == null) ? 0 : negativeText.hashCode());
        result = prime * result + 0;
        result = prime * result + 0;
        result = prime * result + negativeTextColor;
        result = prime * result + neutralTextColor;
        result = prime * result + ((positiveText == null) ? 0 : positiveText.hashCode());
        result = prime * result + positiveTextColor;
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        result = prime * result + titleColor;
        return result;
    }


}
