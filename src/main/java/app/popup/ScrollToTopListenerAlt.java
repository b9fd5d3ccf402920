/*
 * Resets a RingtoneTypePopup's list to its first row after the next layout, removing itself so
 * that it only runs once.
 */
package app.popup;

import android.view.ViewTreeObserver;

class ScrollToTopListenerAlt implements ViewTreeObserver.OnGlobalLayoutListener { // 滚动监听器
    final RingtoneTypePopup owner;

    ScrollToTopListenerAlt(RingtoneTypePopup optionPopupAlt) {
        owner = optionPopupAlt;
    }

    public void onGlobalLayout() {
        owner.listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Selecting row 0 scrolls the list so the first item is at the top.
        owner.listView.setSelection(0);
    }
}
