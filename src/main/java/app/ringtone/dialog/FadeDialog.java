/*
 * Lets the user pick a fade-in and a fade-out option from the fade_data_array resource, and
 * reports the choice as two stored indexes. setFadeSelection must be called first with the
 * listener and the current indexes; it turns them into list positions, with stored 0 meaning the
 * last entry. Tapping either label opens one shared dropdown under that label, with a listener
 * object built on this dialog. Confirm turns the shown positions back into stored indexes and
 * calls the listener. Cancel and confirm both dismiss the dialog, while label taps keep it open.
 */
package app.ringtone.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

import app.popup.OptionPopup;
import app.popup.OptionSelectListener;
import com.prisario.ringtonecutter.activity.base.CenterDialog;

@SuppressLint("ValidFragment")
public class FadeDialog extends CenterDialog implements View.OnClickListener {
    private OnFadeChangeListener listener;
    /**
     * Package-private, like the label views and shown positions, so other classes in this package
     * can read and change them.
     */
    String[] fadeItems;
    TextView fadeInView;
    TextView fadeOutView;
    private int fadeInIndex;
    /**
     * Position in fadeItems shown in the fade-in label, from 0 to length - 1; fadeInIndex keeps
     * the stored form.
     */
    int shownFadeInIndex;
    private int fadeOutIndex;
    int shownFadeOutIndex;
    private OptionPopup popupWindow;

    public FadeDialog(Context context) {
        super(context, R.style.backgroung_transparent_dialog_style);
        this.fadeItems = context.getResources().getStringArray(R.array.fade_data_array);
        View outsideView = this.contentView.findViewById(R.id.fade_layout);
        this.contentView.findViewById(R.id.btnCancel).setOnClickListener(this);
        this.contentView.findViewById(R.id.btnConfirm).setOnClickListener(this);
        this.fadeInView = this.contentView.findViewById(R.id.tvFadeIn);
        this.fadeOutView = this.contentView.findViewById(R.id.tvFadeOut);
        this.fadeInView.setOnClickListener(this);
        this.fadeOutView.setOnClickListener(this);
        // Touches on the content view go to DismissOnTouchListener together with the fade_layout
        // view.
        this.contentView.setOnTouchListener(new DismissOnTouchListener(this, outsideView));
    }

    /**
     * One popup is created on first use and reused. Each call resets its listener, items and width
     * to match the anchor, and shows it only if it is not already showing.
     */
    private void showFadePopup(View anchor, OptionSelectListener listener) {
        if (this.popupWindow == null) {
            this.popupWindow = new OptionPopup(this.context);
        }
        this.popupWindow.setOnOptionSelectedListener(listener);
        this.popupWindow.setItems(this.fadeItems);
        this.popupWindow.setWidth(anchor.getWidth());
        if (!this.popupWindow.isShowing()) {
            this.popupWindow.showAsDropDown(anchor);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_fade;
    }

    // A stored value of 0 is shown as the last entry of the list, any other value n as entry n - 1.
    @SuppressLint("ValidFragment")
    public void setFadeSelection(int inIndex, int outIndex, OnFadeChangeListener listener) {
        this.listener = listener;
        this.fadeInIndex = inIndex;
        this.fadeOutIndex = outIndex;
        // Example with 5 items: stored 0 shows entry 4, and stored 3 shows entry 2; a stored value
        // above the item count makes the array lookup below throw.
        if (inIndex == 0) {
            inIndex = this.fadeItems.length;
        }
        this.shownFadeInIndex = inIndex - 1;
        if (outIndex == 0) {
            this.shownFadeOutIndex = this.fadeItems.length - 1;
        } else {
            this.shownFadeOutIndex = outIndex - 1;
        }
        this.fadeInView.setText(this.fadeItems[this.shownFadeInIndex]);
        this.fadeOutView.setText(this.fadeItems[this.shownFadeOutIndex]);
    }

    @Override
    protected float getWidthRatio() {
        return 0.9f;
    }

    @Override
    protected float getDimAmount() {
        return 0.7f;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                break;
            case R.id.btnConfirm:
                // Without a listener, confirm only dismisses and reports nothing.
                if (this.listener != null) {
                    // Inverse of setFadeSelection: with 5 items, position 4 becomes stored 0 and
                    // position 2 becomes stored 3.
                    if (this.shownFadeInIndex == this.fadeItems.length - 1) {
                        this.fadeInIndex = 0;
                    } else {
                        this.fadeInIndex = this.shownFadeInIndex + 1;
                    }
                    if (this.shownFadeOutIndex == this.fadeItems.length - 1) {
                        this.fadeOutIndex = 0;
                    } else {
                        this.fadeOutIndex = this.shownFadeOutIndex + 1;
                    }
                    this.listener.onFadeChanged(this.fadeInIndex, this.fadeOutIndex);
                    break;
                }
                break;
            case R.id.tvFadeIn:
                // Returns instead of breaking, so the dialog stays open while the popup is shown.
                this.showFadePopup(this.fadeInView, new PrimaryTypeListener(this));
                return;
            case R.id.tvFadeOut:
                this.showFadePopup(this.fadeOutView, new SecondaryTypeListener(this));
                return;
            default:
                return;
        }
        // Reached only from cancel and confirm.
        this.dismiss();
    }
}
