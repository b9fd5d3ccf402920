/*
 * Shows the permission rationale as a RationaleDialogFragmentCompat on the androidx
 * FragmentManager that each subclass supplies, keeping at most one such dialog under its fixed
 * tag.
 */
package com.lb.library.permission.host;

import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lb.library.dialog.AlertParams;
import com.lb.library.permission.RationaleDialogFragmentCompat;

/**
 * 基于 androidx FragmentManager 的权限申请宿主
 */
public abstract class SupportHost extends PermissionHost {

    public SupportHost(Object host) {
        super(host);
    }

    @Override
    public void requestPermissionsWithRationale(int requestCode, AlertParams params, String... permissions) {
        // Resolved once per call, so an activity host and a fragment host each check and show the
        // dialog in their own manager.
        FragmentManager fragmentManager = getSupportFragmentManager();

        // An existing dialog under the tag means a rationale is already up, so a repeated call
        // only logs instead of stacking a second dialog.
        if (fragmentManager.findFragmentByTag("RationaleDialogFragmentCompat") instanceof RationaleDialogFragmentCompat) {
            Log.d("BSPermissionsHelper", "Found existing fragment, not showing rationale.");
        } else {
            DialogFragment fragment = RationaleDialogFragmentCompat.newInstance(requestCode, params, permissions);
            // Shown only while the manager's state is not saved. Otherwise the request ends here without a log.
            if (!fragmentManager.isStateSaved()) {
                fragment.show(fragmentManager, "RationaleDialogFragmentCompat");
            }
        }
    }

    /**
     * 获取当前支持Fragment管理器
     */
    public abstract FragmentManager getSupportFragmentManager();

}
