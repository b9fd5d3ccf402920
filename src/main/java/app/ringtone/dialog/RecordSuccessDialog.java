/*
 * Asks whether to keep or discard a finished recording, and reports the answer as a boolean to the
 * listener set with setRecordListener. Any click dismisses the dialog first; then discard reports
 * false, done reports true, and nothing is reported when there is no listener. onDestroy also
 * calls BaseDialog.dismissForActivity with the host activity.
 */
package app.ringtone.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.activity.base.BaseDialogFragment;
import com.lb.library.dialog.BaseDialog;

public class RecordSuccessDialog extends BaseDialogFragment implements View.OnClickListener {
    private OnRecordResultListener listener;

    public void setRecordListener(OnRecordResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissal happens for any clicked view with this listener, before the id is checked.
        this.dismiss();
        switch (v.getId()) {
            case R.id.record_discard:
                if (this.listener != null) {
                    this.listener.onRecordResult(false);
                    return;
                }
                return;
            case R.id.record_done:
                if (this.listener != null) {
                    this.listener.onRecordResult(true);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_record_succ, container, false);
        rootView.findViewById(R.id.record_discard).setOnClickListener(this);
        rootView.findViewById(R.id.record_done).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        BaseDialog.dismissForActivity(this.activity);
        super.onDestroyView();
    }
}
