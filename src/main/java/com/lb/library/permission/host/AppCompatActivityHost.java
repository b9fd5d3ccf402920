/*
 * Adapts an AppCompatActivity to the permission host contract. Requests and rationale checks go
 * through ActivityCompat, and the activity supplies the androidx FragmentManager that SupportHost
 * uses to show the compat rationale dialog.
 */
package com.lb.library.permission.host;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

/**
 * AppCompatActivity 宿主实现
 */
class AppCompatActivityHost extends SupportHost {

    public AppCompatActivityHost(AppCompatActivity host) {
        super(host);
    }

    @Override
    public Context getContext() {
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
    public FragmentManager getSupportFragmentManager() {
        // Uses the activity's own support manager, so the rationale dialog is attached at activity
        // level rather than inside a fragment.
        return ((AppCompatActivity) getHost()).getSupportFragmentManager();
    }
}
