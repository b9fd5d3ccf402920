package app.ringtone.dialog;

import app.popup.OptionPopup;
import app.popup.OptionSelectListener;

/**
 * Shows the chosen fade-out option and records its index in the dialog.
 */
class SecondaryTypeListener implements OptionSelectListener {
    final FadeDialog dialog;

    SecondaryTypeListener(FadeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onOptionSelected(OptionPopup popup, int position) {
        dialog.fadeOutView.setText(dialog.fadeItems[position]);
        dialog.shownFadeOutIndex = position;
    }
}
