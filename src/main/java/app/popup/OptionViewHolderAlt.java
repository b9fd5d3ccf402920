/*
 * Caches the text view of a ringtone type row so that recycled rows reuse it without a further
 * lookup; the popup argument goes unused.
 */
package app.popup;

import android.view.View;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

 class OptionViewHolderAlt { // 列表项 ViewHolder
    private View itemView;
    public TextView label;

    public OptionViewHolderAlt(RingtoneTypePopup optionPopupAlt, View itemView) {
        this.itemView = itemView;
        this.label = itemView.findViewById(R.id.text);
    }
}
