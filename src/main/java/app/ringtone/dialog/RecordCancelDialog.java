/*
 * Asks whether a recording should be discarded and reports the answer as a boolean to a
 * RecordCancelListener. The record_cancel button reports true and record_uncancel reports false,
 * and the dialog is dismissed before either report.
 */
package app.ringtone.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.activity.base.BaseDialogFragment;
import com.lb.library.dialog.BaseDialog;

public class RecordCancelDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set through setListener after construction; while it is null, both buttons only dismiss.
     */
    private RecordCancelListener listener;

    public void setListener(RecordCancelListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        dismiss();
        switch (view.getId()) {
            case R.id.record_cancel:
                if (listener == null) {
                    return;
                }
                listener.onCancelChoice(true);
                break;
            case R.id.record_uncancel:
                if (listener == null) {
                    return;
                }
                listener.onCancelChoice(false);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both buttons share one click handler, which tells them apart by view id.
        View view = inflater.inflate(R.layout.dialog_record_cancel, container, false);
        view.findViewById(R.id.record_cancel).setOnClickListener(this);
        view.findViewById(R.id.record_uncancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        BaseDialog.dismissForActivity(activity);
        super.onDestroyView();
    }
}
