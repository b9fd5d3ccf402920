/*
 * newInstance stores the request in plain fields, and onCreateDialog builds a CustomDialog from
 * them. The dialog's buttons go to a RationaleClickListener bound to the parent fragment or,
 * without one, to the activity.
 */
package com.lb.library.permission;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;

import com.lb.library.dialog.AlertParams;
import com.lb.library.dialog.CustomDialog;

/**
 * Framework dialog fragment that shows why permissions are needed before they are requested.
 */
public class RationaleDialogFragment extends DialogFragment {
    private AlertParams params;
    private int requestCode;
    private String[] perms;

    public static RationaleDialogFragment newInstance(int requestCode, AlertParams params, String[] perms) {
        RationaleDialogFragment fragment = new RationaleDialogFragment();
        fragment.requestCode = requestCode;
        fragment.params = params;
        fragment.perms = perms;
        return fragment;
    }

    /**
     * Shows the dialog unless the manager has already saved its state.
     */
    public void showDialog(FragmentManager manager, String tag) {
        // FragmentManager.isStateSaved exists only from API 26, so older versions always show.
        // Once the state is saved, the dialog is skipped without notice instead of committing a
        // transaction that would throw.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !manager.isStateSaved()) {
            show(manager, tag);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The params live only in this instance, so a fragment recreated by the system has none.
        if (params == null) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        // Inside a nested fragment the parent becomes the owner, so the result reaches the
        // fragment that asked.
        Object owner = getParentFragment() != null ? getParentFragment() : getActivity();
        RationaleClickListener.bind(getActivity(), params,
                new RationaleClickListener(owner, getActivity(), requestCode, perms));
        return new CustomDialog(getActivity(), params);
    }
}
