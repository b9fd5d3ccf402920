/*
 * Applies a type picked in a popup to a SaveEditDialog: it sets the label from typeOptions, stores
 * the index and then calls generateUniqueName.
 */
package app.ringtone.dialog;

import app.popup.OptionSelectListenerAlt;
import app.popup.RingtoneTypePopup;

class PopupItemSelectListener implements OptionSelectListenerAlt {
    final SaveEditDialog dialog;

    PopupItemSelectListener(SaveEditDialog saveEditDialog) {
        this.dialog = saveEditDialog;
    }

    @Override
    public void onOptionSelected(RingtoneTypePopup popup, int index) {
        this.dialog.typeLabel.setText(this.dialog.typeOptions[index]);
        this.dialog.selectedIndex = index;
        this.dialog.generateUniqueName();
    }
}
