/*
 * Adapts a plain framework Activity to the permission host contract. Requests and rationale checks
 * go through ActivityCompat on the activity, and the framework FragmentManager it returns is where
 * FrameworkHost places the rationale dialog.
 */
package com.lb.library.permission.host;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;

import androidx.core.app.ActivityCompat;

/**
 * Activity 宿主实现
 */
class ActivityHost extends FrameworkHost {

    public ActivityHost(Activity host) {
        super(host);
    }

    @Override
    public Context getContext() {
        // The host is the activity itself, so it serves directly as the context.
        return (Context) getHost();
    }

    @Override
    public void requestPermissions(int requestCode, String... permissions) {
        ActivityCompat.requestPermissions((Activity) getHost(), permissions, requestCode);
    }

    @Override
    public boolean shouldShowRationale(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale((Activity) getHost(), permission);
    }

    @Override
    public FragmentManager getFragmentManager2() {
        return ((Activity) getHost()).getFragmentManager();
    }
}
