/*
 * Connects the rationale dialog's buttons to the permission flow. bind fills in the dialog params
 * and sets one listener instance on both buttons. onClick then either asks again, through a host
 * that matches the owner's type, or reports every permission as denied. The dialog fragments pass
 * the parent fragment or the activity as the owner.
 */
package com.lb.library.permission;

import android.app.Activity;
import android.content.DialogInterface;

import com.lb.library.permission.host.PermissionHost;

import audio.ringtonemaker.ringtone.cutter.R;

import java.util.Arrays;

/**
 * Buttons of the rationale dialog: positive asks the system for the permissions, negative
 * reports them denied to the owner (the parent fragment if it takes callbacks, else the activity).
 */
class RationaleClickListener implements DialogInterface.OnClickListener {
    private final Object owner;
    private final Activity activity;
    private final int requestCode;
    private final String[] perms;

    RationaleClickListener(Object owner, Activity activity, int requestCode, String[] perms) {
        this.owner = owner;
        this.activity = activity;
        this.requestCode = requestCode;
        // The array is kept as passed, not copied.
        this.perms = perms;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Any button other than positive counts as a refusal.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            PermissionHost host;
            // The androidx type is tested before the framework one, so each fragment asks through
            // its own kind of host. Without a fragment owner, the activity asks.
            if (owner instanceof androidx.fragment.app.Fragment) {
                host = PermissionHost.forSupportFragment((androidx.fragment.app.Fragment) owner);
            } else if (owner instanceof android.app.Fragment) {
                host = PermissionHost.forFragment((android.app.Fragment) owner);
            } else {
                host = PermissionHost.forActivity(activity);
            }
            host.requestPermissions(requestCode, perms);
        } else {
            // An owner without callbacks falls back to the activity. If neither implements
            // PermissionCallbacks, the refusal goes unreported. The whole perms list is reported,
            // since none of them was asked for.
            Object callbacks = owner instanceof PermissionCallbacks ? owner : activity;
            if (callbacks instanceof PermissionCallbacks) {
                ((PermissionCallbacks) callbacks).onPermissionsDenied(requestCode, Arrays.asList(perms));
            }
        }
    }

    /**
     * The rationale text comes from the caller's params, or a default one; buttons without text
     * get OK and Cancel.
     */
    static void bind(android.content.Context context, com.lb.library.dialog.AlertParams params,
                     RationaleClickListener listener) {
        // Changes params in place and fills only missing values, so texts the caller set are kept.
        if (params.message == null) {
            params.message = context.getString(R.string.permission_rationale);
        }
        if (params.positiveText == null) {
            params.positiveText = context.getString(android.R.string.ok);
        }
        if (params.negativeText == null) {
            params.negativeText = context.getString(android.R.string.cancel);
        }
        // The same listener serves both buttons and tells them apart by which.
        params.positiveListener = listener;
        params.negativeListener = listener;
    }
}
