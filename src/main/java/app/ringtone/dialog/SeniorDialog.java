/*
 * Lets the user choose one of four uses for an audio entry and applies it through RingtoneSetter
 * on confirm. onCreateView reads the entity from the "audioItem" argument, preselects the row
 * matching its flags, and builds one row per itemIds entry, each with a SeniorItemClickListener
 * that updates selectedIndex and the check images. onClick passes the entity id and selectedIndex
 * to RingtoneSetter.setMediaType.
 */
package app.ringtone.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

import app.audio.RingtoneSetter;

import com.prisario.ringtonecutter.activity.base.BaseDialogFragment;
import com.prisario.ringtonecutter.entity.AudioEntity;
import com.support.library.ScreenUtils;
import com.lb.library.dialog.BaseDialog;

public class SeniorDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Row ids and label ids pair by index, and that index is the value handed to RingtoneSetter: 0
     * for the ringtone flag, 1 notification, 2 alarm, 3 music, as the flag checks in onCreateView
     * assign them.
     */
    private final int[] itemIds = {R.id.senior_item_0, R.id.senior_item_1, R.id.senior_item_2, R.id.senior_item_3};
    private final int[] itemLabels = {R.string.set_ringtone, R.string.set_notifaction, R.string.set_alarm, R.string.set_music};
    /**
     * Filled in onCreateView and read by SeniorItemClickListener to restyle every row on a tap.
     */
    ImageView[] itemImages;
    private AudioEntity audioEntity;
    int selectedIndex = 0;

    @Override
    public void onClick(View view) {
        dismiss();
        if (view.getId() == R.id.senior_confirm) {
            try {
                // Any failure while setting the media type is caught, logged and reported with a
                // toast; the dialog has already been dismissed.
                RingtoneSetter.setMediaType(activity, audioEntity.getId(), selectedIndex);
            } catch (Exception e) {
                e.printStackTrace();
                ScreenUtils.showShortToast(activity, R.string.set_error);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.dialog_senior, viewGroup, false);
        inflate.findViewById(R.id.senior_cancel).setOnClickListener(this);
        inflate.findViewById(R.id.senior_confirm).setOnClickListener(this);
        // getArguments and the parcelable are used without null checks, so the dialog must be
        // created with an audioItem argument.
        this.audioEntity = (AudioEntity) getArguments().getParcelable("audioItem");
        ((TextView) inflate.findViewById(R.id.senior_title)).setText(audioEntity.getTitle());
        // Later checks override earlier ones, so the last positive field wins. For example, the music
        // and notification flags both positive give 1, and a positive alarm flag always gives 2.
        if (audioEntity.getIsMusic() > 0) {
            selectedIndex = 3;
        }
        if (audioEntity.getIsRingtone() > 0) {
            selectedIndex = 0;
        }
        if (audioEntity.getIsNotification() > 0) {
            selectedIndex = 1;
        }
        if (audioEntity.getIsAlarm() > 0) {
            selectedIndex = 2;
        }
        this.itemImages = new ImageView[this.itemIds.length];
        for (int i = 0; i < this.itemIds.length; i++) {
            View findViewById = inflate.findViewById(this.itemIds[i]);
            LinearLayout linearLayout = findViewById.findViewById(R.id.senior_item_view);
            ImageView imageView = findViewById.findViewById(R.id.senior_item_select);
            ((TextView) findViewById.findViewById(R.id.senior_item_text)).setText(this.itemLabels[i]);
            // Only the preselected row gets the pressed image and theme colour; with no positive
            // flag, row 0 stays selected by the field default.
            if (i == selectedIndex) {
                imageView.setImageResource(R.drawable.selected_pressed);
                imageView.setColorFilter(getResources().getColor(R.color.theme_color));
            } else {
                imageView.setImageResource(R.drawable.selected_normal);
                imageView.setColorFilter(getResources().getColor(R.color.text_default_color));
            }
            this.itemImages[i] = imageView;
            linearLayout.setOnClickListener(new SeniorItemClickListener(this, i));
        }
        return inflate;
    }

    @Override
    public void onDestroy() {
        BaseDialog.dismissForActivity(activity);
        super.onDestroyView();
    }
}
