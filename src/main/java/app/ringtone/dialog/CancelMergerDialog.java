/*
 * Confirms whether a merge should be cancelled; the confirm button calls the listener handed to
 * newInstance, and both buttons close the dialog.
 */
package app.ringtone.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.activity.base.BaseDialogFragment;
import com.lb.library.dialog.BaseDialog;

public class CancelMergerDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Held statically, so each newInstance call replaces the listener for every instance, and it
     * stays referenced after the dialog is gone.
     */
    private static CancelMergeListener listener;

    public static CancelMergerDialog newInstance(CancelMergeListener listener) {
        CancelMergerDialog.listener = listener;
        return new CancelMergerDialog();
    }

    @Override
    public void onClick(View view) {
        dismiss();
        switch (view.getId()) {
            case R.id.cancel_confirm:
                // With a null listener, confirm only closes the dialog.
                if (listener != null) {
                    listener.onConfirm();
                }
            case R.id.cancel_close:
                dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both buttons route to onClick, which tells them apart by view id.
        View view = inflater.inflate(R.layout.cancel_merger_dialog, container, false);
        view.findViewById(R.id.cancel_close).setOnClickListener(this);
        view.findViewById(R.id.cancel_confirm).setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        BaseDialog.dismissForActivity(activity);
        super.onDestroyView();
    }
}
