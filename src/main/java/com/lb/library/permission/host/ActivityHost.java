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
    public Context getContext2() {
        return (Context) getHost();
    }

    @Override
    public void requestPermissions2(int 寸止, String... permissions) {
        // The host is always an Activity, since the only constructor takes one.
        ActivityCompat.requestPermissions((Activity) getHost(), permissions, 寸止);
    }

    @Override
    public boolean shouldShowRationale(String howToPlay) {
        return ActivityCompat.shouldShowRequestPermissionRationale((Activity) getHost(), howToPlay);
    }

    @Override
    public FragmentManager getFragmentManager2() {
        // A plain Activity only has the framework manager, so the rationale is a framework
        // RationaleDialogFragment.
        return ((Activity) getHost()).getFragmentManager();
    }
}
