/*
 * Wraps the object that asks for runtime permissions, an activity or a fragment, behind one
 * abstract contract. The static factories choose the concrete host: below API 23 every kind gets
 * LegacyHost, and otherwise the host type selects an implementation backed by either the framework
 * or the androidx FragmentManager. Subclasses read the wrapped object through getHost and cast it
 * back to the type their factory passed in.
 */
package com.lb.library.permission.host;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.lb.library.dialog.AlertParams;

/**
 * 权限申请宿主
 */
public abstract class PermissionHost {

    /**
     * Kept as Object so one field serves activities and both fragment kinds; each subclass casts
     * it back.
     */
    private Object host;

    public PermissionHost(Object host) {
        this.host = host;
    }

    /**
     * 根据Activity判断调用当前权限申请Activity
     *
     * @return 当前权限申请主体
     */
    public static PermissionHost forActivity(Activity host) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new LegacyHost(host);
        } else if (host instanceof AppCompatActivity) {
            return new AppCompatActivityHost((AppCompatActivity) host);
        } else {
            return new ActivityHost(host);
        }
    }

    /**
     * 根据 Fragment判断调用当前权限申请Fragment
     *
     * @return 当前权限申请主体
     */
    public static PermissionHost forFragment(Fragment host) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new LegacyHost(host);
        } else {
            return new FrameworkFragmentHost(host);
        }
    }

    /**
     * 根据 androidx Fragment判断调用当前权限申请Fragment
     *
     * @return 当前权限申请主体
     */
    public static PermissionHost forSupportFragment(androidx.fragment.app.Fragment host) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new LegacyHost(host);
        } else {
            return new SupportFragmentHost(host);
        }
    }

    public abstract Context getContext();

    public abstract void requestPermissionsWithRationale(int requestCode, AlertParams params, String... permissions);

    public abstract void requestPermissions(int requestCode, String... permissions);

    public abstract boolean shouldShowRationale(String permission);

    /**
     * Get the object representing the Context or Fragment.
     *
     * @return 此权限申请主体
     */
    public Object getHost() {
        return host;
    }

}
