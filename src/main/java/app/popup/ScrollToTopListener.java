/*
 * Fires once after an OptionPopup's list next lays out; it unregisters itself, then jumps the list
 * to its first row.
 */
package app.popup;

import android.view.ViewTreeObserver;

class ScrollToTopListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final OptionPopup owner;

    ScrollToTopListener(OptionPopup optionPopup) {
        owner = optionPopup;
    }

    public void onGlobalLayout() {
        // Removing itself first keeps later layout passes from forcing the list back to the top.
        owner.listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        owner.listView.setSelection(0);
    }
}
