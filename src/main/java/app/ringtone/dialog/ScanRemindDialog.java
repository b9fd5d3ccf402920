/*
 * Two-button prompt that dismisses itself on either button and calls ScanRemindListener.onClick
 * only for the confirm button.
 */
package app.ringtone.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.activity.base.BaseDialogFragment;
import com.lb.library.dialog.BaseDialog;

public class ScanRemindDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set through setListener; with no listener, confirm just closes the dialog.
     */
    private ScanRemindListener listener;

    public void setListener(ScanRemindListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Dismissal comes first, so the listener runs after the dialog has started closing.
        dismiss();
        if (view.getId() == R.id.scan_remind_confirm) {
            if (listener != null) {
                listener.onClick();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cancel and confirm buttons both route to onClick, which compares view ids.
        View view = inflater.inflate(R.layout.dialog_scan_remind, container, false);
        view.findViewById(R.id.scan_remind_cancel).setOnClickListener(this);
        view.findViewById(R.id.scan_remind_confirm).setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        BaseDialog.dismissForActivity(activity);
        super.onDestroyView();
    }
}
