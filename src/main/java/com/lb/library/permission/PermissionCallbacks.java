/*
 * Listener for the result of one permission request, with the granted and the denied permissions
 * delivered through separate calls.
 */
package com.lb.library.permission;

import java.util.List;

/**
 * Receives the outcome of a permission request, split into the granted and the denied ones.
 */
public interface PermissionCallbacks {

    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);
}
