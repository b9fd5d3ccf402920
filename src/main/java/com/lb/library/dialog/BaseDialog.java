/*
 * Base for dialogs that register themselves in a static map keyed by their config's buildKey, so
 * they can be found again, reused, or dismissed per activity or all at once. The constructor
 * registers the dialog, puts the subclass's content inside a DialogFrameLayout and applies the
 * cancel flags. show() then sizes and dims the window from the config, and dismiss() drops the
 * registry entry before closing.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.support.library.ScreenUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class BaseDialog extends Dialog implements DialogHost {

    protected final static Map instances = new HashMap();
    private DialogConfig config;
    private String instanceKey;

    public BaseDialog(Context context, DialogConfig config) {
        super(context, android.R.style.Theme_Holo_Light_Dialog);
        this.config = config;
        // Keeps the key so dismiss() removes the same entry; buildKey caches its result, so the
        // call below yields the same string.
        this.instanceKey = config.buildKey(context);
        instances.put(this.config.buildKey(context), this);
        // Window features must be requested before setContentView, so this comes before the
        // content is attached.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        DialogFrameLayout frameLayout = new DialogFrameLayout(context);
        frameLayout.setHost(this);
        // createContentView runs inside this superclass constructor, before the subclass's own
        // field initializers and constructor body have run.
        frameLayout.addView(createContentView(context, this.config));
        setContentView(frameLayout);
        setCancelable(this.config.cancelable);
        setCanceledOnTouchOutside(this.config.canceledOnTouchOutside);
    }

    protected abstract View createContentView(Context context, DialogConfig config);

    public static void dismissForActivity(Activity activity) {
        if (instances.isEmpty()) {
            return;
        }
        // Keys begin with the context's toString(), so this prefix matches the dialogs created
        // with this activity.
        String keyPrefix = activity.toString();
        Iterator<String> keyIterator = instances.keySet().iterator();
        ArrayList<BaseDialog> dialogs = new ArrayList();
        String key;
        while (keyIterator.hasNext()) {
            key = keyIterator.next();
            if (key.startsWith(keyPrefix)) {
                dialogs.add((BaseDialog) instances.get(key));
                keyIterator.remove();
            }
        }

        // Dialogs are dismissed only after the loop because dismiss() itself removes from
        // instances, which would break the live key iterator.
        for (BaseDialog dialog : dialogs) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialogs.clear();

    }

    public static void dismissAll() {
        if (instances.isEmpty()) {
            return;
        }
        // Works on a copy for the same reason: each dismiss() removes from instances while the
        // values are being walked.
        Map copyMap = new HashMap(instances);
        instances.clear();
        Collection<BaseDialog> dialogs = copyMap.values();
        for (BaseDialog dialog : dialogs) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    protected void applyConfig() {
        if (getWindow() == null || config == null) {
            return;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (lp == null) {
            return;
        }
        // Width is the smaller of 90% of the current screen width and config.maxWidth. It is
        // recomputed on every call, so DialogFrameLayout can refresh it after a configuration
        // change.
        lp.width = Math.min(ScreenUtils.getScreenWidthRatio(getContext(), 0.9f), config.maxWidth);
        lp.height = config.height;
        lp.gravity = Gravity.CENTER;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = config.dimAmount;
        getWindow().setAttributes(lp);
        if (config.background != null) {
            getWindow().setBackgroundDrawable(config.background);
        } else {
            getWindow().setBackgroundDrawableResource(android.R.color.white);
        }
    }

    /**
     * Removes the registry entry before notifying the listener and closing; any exception is
     * printed and swallowed.
     */
    @Override
    public void dismiss() {
        try {
            instances.remove(instanceKey);
            if (config != null && config.dismissListener != null) {
                config.dismissListener.onDismiss(this);
            }
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A keyListener that returns true consumes the key-up event; otherwise Dialog's default
     * handling applies.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (config != null && config.keyListener != null
                && config.keyListener.onKey(this, keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void show() {
        super.show();
        applyConfig();
    }
}
