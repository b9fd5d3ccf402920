/*
 * Serves as the host on devices below API 23, where permissions are granted at install time. It
 * can still resolve a context from an activity or from either kind of fragment, reports that no
 * rationale is needed, and throws on any attempt to request permissions.
 */
package com.lb.library.permission.host;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.lb.library.dialog.AlertParams;

/**
 * API 23 以下使用的宿主实现
 */
class LegacyHost extends PermissionHost {

    public LegacyHost(Object host) {
        super(host);
    }

    @Override
    public Context getContext() {
        // Checks Activity first, then androidx Fragment, then framework Fragment; any other host
        // object ends in IllegalStateException.
        if (getHost() instanceof Activity) {
            return (Context) getHost();
        } else if (getHost() instanceof androidx.fragment.app.Fragment) {
            return ((androidx.fragment.app.Fragment) getHost()).getContext();
        }else if(getHost() instanceof Fragment){
            return ((Fragment) getHost()).getActivity();
        }else {
            throw new IllegalStateException("Unknown host: " + getHost());
        }
    }

    @Override
    public void requestPermissionsWithRationale(int requestCode, AlertParams params, String... permissions) {
        // Should never be called on API < 23
        throw new IllegalStateException("Should never be requesting permissions on API < 23!");
    }

    @Override
    public void requestPermissions(int requestCode, String... permissions) {
        // Should never be called on API < 23
        throw new IllegalStateException("Should never be requesting permissions on API < 23!");
    }

    @Override
    public boolean shouldShowRationale(String permission) {
        // Always false below API 23, where there is no runtime prompt to explain.
        return false;
    }
}
