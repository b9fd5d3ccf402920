/*
 * Holds one permission request whose permission array is copied both in and out, so neither the
 * caller nor a reader can change it afterwards. Only the alert params stay settable after
 * construction.
 */
package com.lb.library.permission;

import android.app.Activity;

import com.lb.library.dialog.AlertParams;
import com.lb.library.permission.host.PermissionHost;

/**
 * A runtime permission request: the host that asks, the request code, the permissions and the
 * rationale dialog's params. Pass build() to PermissionUtil.request.
 */
public class PermissionRequest2 {
    private final PermissionHost host;
    private final int requestCode;
    private final String[] perms;
    private AlertParams alertParams;

    public PermissionRequest2(Activity activity, int requestCode, String... perms) {
        this.host = PermissionHost.forActivity(activity);
        this.requestCode = requestCode;
        // Copied so that later changes to the caller's array don't alter the request.
        this.perms = perms.clone();
    }

    public PermissionRequest2 setAlertParams(AlertParams alertParams) {
        this.alertParams = alertParams;
        return this;
    }



    /**
     * Only returns this; the request is already complete after construction.
     */
    public PermissionRequest2 build() {
        return this;
    }

    public PermissionHost getHost() {
        return host;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPerms() {
        // Each call returns a new copy.
        return perms.clone();
    }

    public AlertParams getAlertParams() {
        return alertParams;
    }
}
