/*
 * Turns package added and removed broadcasts into installed-flag updates on the data source of its
 * BroadcastModel.
 */
package com.prisario.appwall.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.prisario.appwall.util.GiftFetcher;

/**
 * 监听安装与卸载
 */
final class PackageReceiver extends BroadcastReceiver {

    final BroadcastModel model;

    PackageReceiver(BroadcastModel model, Placeholder placeholder) {
        this.model = model;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        String packageName = intent.getDataString();
        if (GiftFetcher.DEBUG) {
            Log.i("BroadcastModel", "action:" + intent.getAction() + " packageName:" + packageName);
        }
        if (packageName == null) return;
        if (packageName.startsWith("package:")) {
            // Strips the 8-character "package:" prefix, leaving the bare name that
            // setPackageChecked compares with getPackageName.
            packageName = packageName.substring(8);
        }
        // Any action other than ACTION_PACKAGE_ADDED, such as removal, marks the package as not
        // installed.
        boolean flag = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction());
        model.dataSource.setPackageChecked(packageName, flag);
    }
}
