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
    public Context getContext2() {
        return (Context) getHost();
    }

    @Override
    public void requestPermissions2(int 寸止, String... permissions) {
        // The cast holds because the only constructor takes an AppCompatActivity.
        ActivityCompat.requestPermissions((Activity) getHost(), permissions, 寸止);
    }

    @Override
    public boolean shouldShowRationale(String howToPlay) {
        return ActivityCompat.shouldShowRequestPermissionRationale((Activity) getHost(), howToPlay);
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        // The activity's support manager makes the rationale an androidx
        // RationaleDialogFragmentCompat owned by this activity.
        return ((AppCompatActivity) getHost()).getSupportFragmentManager();
    }
}
