/*
 * Adapts a framework android.app.Fragment as a permission host, so requests and rationale checks
 * run on the fragment and the rationale dialog from FrameworkHost goes into its child fragment
 * manager.
 */
package com.lb.library.permission.host;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

/**
 * Host representation using Fragment.
 */
class FrameworkFragmentHost extends FrameworkHost {

    public FrameworkFragmentHost(Fragment host) {
        super(host);
    }

    @Override
    public Context getContext() {
        // Uses the fragment's activity as context; this is null while the fragment is not
        // attached.
        return ((Fragment) getHost()).getActivity();
    }

    @SuppressLint("NewApi")
    @Override
    public void requestPermissions(int requestCode, String... permissions) {
        ((Fragment) getHost()).requestPermissions(permissions, requestCode);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean shouldShowRationale(String permission) {
        return ((Fragment) getHost()).shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public FragmentManager getFragmentManager2() {
        return ((Fragment) getHost()).getChildFragmentManager();
    }
}
