/*
 * Root view of every BaseDialog's content. It re-applies the dialog's window settings when the
 * configuration changes, e.g. after rotation, so the width is recomputed.
 */
package com.lb.library.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.FrameLayout;

public class DialogFrameLayout extends FrameLayout {
    private DialogHost host;

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (host != null) {
            ((BaseDialog) host).applyConfig();
        }
    }

    public DialogFrameLayout(Context context) {
        super(context);
    }

    public void setHost(DialogHost host) {
        this.host = host;
    }

}
