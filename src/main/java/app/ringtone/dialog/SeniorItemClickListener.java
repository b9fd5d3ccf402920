/*
 * Per-row click handler for SeniorDialog that restyles every check image so only its own row looks
 * selected, then stores its index as the dialog's selectedIndex, which confirm passes to
 * RingtoneSetter.
 */
package app.ringtone.dialog;

import android.view.View;

import audio.ringtonemaker.ringtone.cutter.R;

class SeniorItemClickListener implements View.OnClickListener {
    private int index;
    final SeniorDialog dialog;

    public SeniorItemClickListener(SeniorDialog dialog, int index) {
        this.dialog = dialog;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // Walks all rows rather than only the old and new ones, so no record of the previous
        // selection is needed.
        for (int i = 0; i < dialog.itemImages.length; i++) {
            if (i == this.index) {
                dialog.itemImages[i].setImageResource(R.drawable.selected_pressed);
                dialog.itemImages[i].setColorFilter(dialog.getResources().getColor(R.color.theme_color));
            } else {
                dialog.itemImages[i].setImageResource(R.drawable.selected_normal);
                dialog.itemImages[i].setColorFilter(dialog.getResources().getColor(R.color.text_default_small_color));
            }
        }
        dialog.selectedIndex = this.index;
    }
}
