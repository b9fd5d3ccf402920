/*
 * Base for gift dialogs: it keeps the gift for subclass click handlers and requires subclasses to
 * supply the view that callers display.
 */
package com.prisario.appwall.display;

import android.content.Context;
import android.view.View;

import com.prisario.appwall.GiftEntity;

public abstract class GiftDialogBase {

    protected GiftEntity gift;

    public GiftDialogBase(Context context, GiftEntity gift) {
        this.gift = gift;
    }

    /**
     * 获取对话框视图，交给外部显示，我们不处理弹出
     */
    public abstract View getView();

}
