/*
 * Keeps a package install and uninstall receiver registered while the count reported by
 * ActivityTracker is 1, and unregisters it when the count drops to 0. Changes go to the
 * GiftDataSource given through setDataSource. On each registration after the first, the data
 * source is asked to recheck installed states, because broadcasts sent while unregistered are
 * never received.
 */
package com.prisario.appwall.data;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.prisario.appwall.util.GiftFetcher;
import com.support.library.ActivityCountListener;
import com.support.library.ActivityTracker;

public class BroadcastModel implements ActivityCountListener {

    private Context appContext;
    private PackageReceiver receiver;
    GiftDataSource dataSource;

    public BroadcastModel(Context context) {
        this.appContext = context.getApplicationContext();
        if (appContext instanceof Application) {
            // 初始化Activity跟踪者回调
            ActivityTracker.getInstance().init((Application) appContext);
            // Removing every listener of this class before adding this one leaves a single
            // BroadcastModel receiving counts, even if several are constructed.
            ActivityTracker.getInstance().removeCountListenersOf(BroadcastModel.class);
            // 添加前台跟踪者
            ActivityTracker.getInstance().addCountListener(this);
        }
    }

    @Override
    public void onCountChanged(int i) {
        if (i == 1) {
            if (GiftFetcher.DEBUG) {
                Log.i("BroadcastModel", "Appwall 注册广播监听应用安装与卸载");
            }
            if (receiver == null) {
                receiver = new PackageReceiver(this, null);
            } else {
                // Only reached on re-registration; setDataSource must have been called by then or
                // this throws a NullPointerException.
                dataSource.refreshAdStates();
            }
            IntentFilter intentFilter = new IntentFilter();
            // Package broadcasts carry a package: data URI, so without this scheme the filter
            // would match none of them.
            intentFilter.addDataScheme("package");
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            appContext.registerReceiver(receiver, intentFilter);
        } else if (i == 0) {
            if (GiftFetcher.DEBUG) {
                Log.i("BroadcastModel", "Appwall 取消注册广播监听应用安装与卸载");
            }
            if (receiver != null) {
                appContext.unregisterReceiver(receiver);
            }
        }
    }

    public void setDataSource(GiftDataSource dataSource) {
        this.dataSource = dataSource;
    }
}
