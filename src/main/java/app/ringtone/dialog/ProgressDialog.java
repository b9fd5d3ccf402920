/*
 * Progress display with a title, a percentage label, a bar with a fixed range of 0 to 100, and a
 * cancel button. setProgress updates the label and the bar together. The cancel button only
 * forwards through CancelClickListener to the listener set with setCancelListener, and does not
 * dismiss the dialog itself.
 */
package app.ringtone.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.activity.base.CenterDialog;

@SuppressLint("ValidFragment")
public class ProgressDialog extends CenterDialog {
    private TextView progressText;
    private SeekBar progressBar;
    /**
     * Package-private so CancelClickListener can read it; while it is null, cancel taps do
     * nothing.
     */
    OnProgressCancelListener cancelListener;

    public ProgressDialog(Context context, String title) {
        super(context, R.style.backgroung_transparent_dialog_style);
        TextView titleView = this.contentView.findViewById(R.id.tvTitle);
        this.progressText = this.contentView.findViewById(R.id.tvProgress);
        this.progressBar = this.contentView.findViewById(R.id.skProgress);
        this.contentView.findViewById(R.id.btnCancel).setOnClickListener(new CancelClickListener(this));
        titleView.setText(title);
        // Starts as 0 with no percent sign; the first setProgress call adds one.
        this.progressText.setText("0");
        this.progressBar.setMax(100);
        this.progressBar.setProgress(0);
        this.progressBar.setClickable(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_progress;
    }

    /**
     * The value is shown as given, so 42 gives 42%; the SeekBar clamps values outside 0 to 100,
     * but the label does not.
     */
    public void setProgress(int progress) {
        if (this.progressText != null && this.progressBar != null) {
            this.progressText.setText(progress + "%");
            this.progressBar.setProgress(progress);
        }
    }

    public void setCancelListener(OnProgressCancelListener listener) {
        this.cancelListener = listener;
    }
}
