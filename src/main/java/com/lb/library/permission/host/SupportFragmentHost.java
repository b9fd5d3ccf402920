/*
 * Adapts an androidx Fragment as a permission host, running requests and rationale checks on the
 * fragment and giving SupportHost the child fragment manager for its compat rationale dialog.
 */
package com.lb.library.permission.host;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Host representation using Fragment.
 */
class SupportFragmentHost extends SupportHost {

    public SupportFragmentHost(Fragment host) {
        super(host);
    }

    @Override
    public Context getContext() {
        // The fragment's activity serves as context; it is null when the fragment is detached.
        return ((Fragment) getHost()).getActivity();
    }

    @Override
    public void requestPermissions(int requestCode, String... permissions) {
        ((Fragment) getHost()).requestPermissions(permissions, requestCode);
    }

    @Override
    public boolean shouldShowRationale(String permission) {
        return ((Fragment) getHost()).shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        return ((Fragment) getHost()).getChildFragmentManager();
    }
}
