/*
 * Holds one row's text view so that a recycled row skips the findViewById lookup; the popup
 * argument is not stored.
 */
package app.popup;

import android.view.View;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

class OptionViewHolder {
    private View itemView;
    public TextView label;

    public OptionViewHolder(OptionPopup optionPopup, View view) {
        itemView = view;
        label = itemView.findViewById(R.id.text);
    }
}
