/*
 * Popup whose size comes from the root layout params of the subclass's layout. It is focusable,
 * responds to outside touches and has a transparent background.
 */
package com.prisario.ringtonecutter.activity.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow  extends PopupWindow {
    protected ViewGroup contentView;

    protected abstract int getLayoutId();

    public BasePopupWindow(Context context) {
        FrameLayout temp = new FrameLayout(context);
        // Inflating against a throwaway parent without attaching gives the root real LayoutParams
        // to read. getLayoutId runs inside the constructor, before subclass fields exist, so it
        // must not depend on them.
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(getLayoutId(), temp, false);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        setContentView(contentView);
        setWidth(lp.width);
        setHeight(lp.height);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
