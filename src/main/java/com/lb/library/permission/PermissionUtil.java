/*
 * Decides how a permission request proceeds. Permissions that are all held already are answered at
 * once through onRequestPermissionsResult. Otherwise the host either shows a rationale first or
 * asks the system directly. onRequestPermissionsResult is also where the system's answer is fed
 * in: it splits the answer into granted and denied lists for each receiver that takes callbacks.
 */
package com.lb.library.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.lb.library.permission.host.PermissionHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and requests runtime permissions and hands the results to PermissionCallbacks.
 */
public class PermissionUtil {

    /**
     * True when every permission is held; always true below API 23, where they are granted at
     * install.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // An empty list has no missing permission, so it counts as held.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requests the permissions not yet held. If the system advises a rationale for any of them,
     * the rationale dialog comes first. Permissions already held are reported as granted at once.
     */
    public static void requestPermissions(PermissionRequest2 request) {
        PermissionHost host = request.getHost();
        String[] perms = request.getPerms();
        // When everything is held, a result with every entry GRANTED goes through the normal
        // result path. Callers therefore handle one path, whether or not the system was asked.
        if (hasPermissions(host.getContext(), perms)) {
            int[] grantResults = new int[perms.length];
            for (int i = 0; i < perms.length; i++) {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            }
            // The host's own object is the only receiver, so it hears of the grant only if it
            // implements PermissionCallbacks.
            onRequestPermissionsResult(request.getRequestCode(), perms, grantResults, host.getHost());
            return;
        }
        boolean showRationale = false;
        for (String perm : perms) {
            // A non-short-circuit OR: every permission is checked, and one that advises a
            // rationale is enough to show it.
            showRationale |= host.shouldShowRationale(perm);
        }
        if (showRationale) {
            // The full list goes to the host, including any permission that is already held.
            host.requestPermissionsWithRationale(request.getRequestCode(), request.getAlertParams(), perms);
        } else {
            host.requestPermissions(request.getRequestCode(), perms);
        }
    }

    /**
     * Splits the results into granted and denied lists and passes each non-empty list to every
     * receiver that is a PermissionCallbacks.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // grantResults is read by the same index, so it must be at least as long as permissions.
        // Example: [A, B] with [GRANTED, DENIED] gives granted [A] and denied [B].
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Receivers of other types are skipped, and a receiver listed twice is called twice.
        // Granted is always reported before denied, and an empty list is never reported.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }
}
