/*
 * On an option pick, shows fadeItems[position] in the dialog's fadeInView and stores position in
 * shownFadeInIndex; position must index fadeItems.
 */
package app.ringtone.dialog;

import app.popup.OptionPopup;
import app.popup.OptionSelectListener;

class PrimaryTypeListener implements OptionSelectListener {
    final FadeDialog dialog;

    PrimaryTypeListener(FadeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onOptionSelected(OptionPopup popup, int position) {
        dialog.fadeInView.setText(dialog.fadeItems[position]);
        dialog.shownFadeInIndex = position;
    }
}
