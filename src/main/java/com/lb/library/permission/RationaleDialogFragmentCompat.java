/*
 * androidx counterpart of the framework rationale dialog, with the same fields and dialog
 * building. It has no guarded showDialog, so callers use DialogFragment's show directly.
 */
package com.lb.library.permission;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.lb.library.dialog.AlertParams;
import com.lb.library.dialog.CustomDialog;

/**
 * androidx dialog fragment that shows why permissions are needed before they are requested.
 */
public class RationaleDialogFragmentCompat extends DialogFragment {
    private AlertParams params;
    private int requestCode;
    private String[] perms;

    /**
     * Nothing is written to the fragment's arguments; all state lives in plain fields.
     */
    public static RationaleDialogFragmentCompat newInstance(int requestCode, AlertParams params, String[] perms) {
        RationaleDialogFragmentCompat fragment = new RationaleDialogFragmentCompat();
        fragment.requestCode = requestCode;
        fragment.params = params;
        fragment.perms = perms;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The params live only in this instance, so a fragment recreated by the system has none.
        if (params == null) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        // The parent fragment, when there is one, owns the result, so a request made from a nested
        // fragment reports back to it.
        Object owner = getParentFragment() != null ? getParentFragment() : getActivity();
        RationaleClickListener.bind(getActivity(), params,
                new RationaleClickListener(owner, getActivity(), requestCode, perms));
        return new CustomDialog(getActivity(), params);
    }
}
