/*
 * Shows the rationale for a permission request as a RationaleDialogFragment on the framework
 * FragmentManager that each subclass supplies, with at most one such dialog under the fixed tag at
 * a time.
 */
package com.lb.library.permission.host;

import android.app.FragmentManager;
import android.util.Log;

import com.lb.library.dialog.AlertParams;
import com.lb.library.permission.RationaleDialogFragment;

/**
 * 基于 android.app.FragmentManager 的权限申请宿主
 */
public abstract class FrameworkHost extends PermissionHost {

    public FrameworkHost(Object host) {
        super(host);
    }

    @Override
    public void requestPermissionsWithRationale(int requestCode, AlertParams params, String... permissions) {
        FragmentManager fragmentManager = getFragmentManager2();
        // A dialog already present under the tag means an earlier rationale is still showing, so
        // this call only logs and shows nothing new.
        if (fragmentManager.findFragmentByTag("RationaleDialogFragment") instanceof RationaleDialogFragment) {
            Log.d("BFPermissionsHelper", "Found existing fragment, not showing rationale.");
        } else {
            RationaleDialogFragment fragment = RationaleDialogFragment.newInstance(requestCode, params, permissions);
            fragment.showDialog(fragmentManager, "RationaleDialogFragment");
        }
    }

    /**
     * 获取当前Fragment管理器
     */
    public abstract FragmentManager getFragmentManager2();

}
