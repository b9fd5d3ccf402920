/*
 * Detects the soft keyboard on every global layout pass of anchorView by comparing the root view's
 * height with the window's visible frame, and tells each registered KeyboardListener when the
 * state changes. The constructor registers the watcher with the view tree at once. keyboardShown
 * makes each change fire a single callback, and listeners added later get no call for the current
 * state.
 */
package app.audio;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.support.library.Logger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import app.util.AndroidUtil;

public class SoftKeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View anchorView;

    private final List listeners = new LinkedList();

    private boolean keyboardShown;

    public SoftKeyboardWatcher(View anchorView) {
        this.anchorView = anchorView;
        keyboardShown = false;

        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        anchorView.getWindowVisibleDisplayFrame(r);
        int value = anchorView.getRootView().getHeight() - (r.bottom - r.top);

        // A gap over 100 dp counts as a shown keyboard and one under it as hidden; a gap exactly
        // at the threshold changes nothing.
        int makeHeight = AndroidUtil.dpToPx(anchorView.getContext(), 100f);
        if (Logger.debugEnabled) {
            Logger.logInfo("marlow", "可能为键盘的高度：" + value + ", makeHeight : " + makeHeight);
        }
        if (!keyboardShown && value > makeHeight) {
            keyboardShown = true;
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                KeyboardListener listener = (KeyboardListener) iterator.next();
                // Null entries added through addListener are skipped.
                if (listener != null)
                    listener.onKeyboardShown(value);
            }
        } else if (keyboardShown && value < makeHeight) {
            keyboardShown = false;
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                KeyboardListener listener = (KeyboardListener) iterator.next();
                if (listener != null) {
                    listener.onKeyboardHidden();
                }
            }
        }
    }

    public void addListener(KeyboardListener listener) {
        listeners.add(listener);
    }
}
