/*
 * Entry screen that holds the app back until storage permissions are granted. onCreate adjusts the
 * window for display cutouts, records whether the launch came from a notification and ends itself
 * when it is not the task root. Otherwise it requests the permissions or, if they are already
 * held, posts message 0 to delayHandler 1800 ms later. Permission results and a return with
 * request code 12306 check again, then post the same delayed message, show a rationale or finish.
 * startMainActivity clears the handler, forwards the launch flag, action and notification id to
 * MainActivity and ends this screen.
 */
package com.prisario.ringtonecutter.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import app.audio.PrefsHelper;

import audio.ringtonemaker.ringtone.cutter.R;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.prisario.adv.AdvManager;
import com.prisario.adv.interstitial.InterstitialOptions;
import com.prisario.adv.request.AdRequestManager;
import com.prisario.ringtonecutter.activity.base.BaseActivity;
import com.support.library.AndroidUtil;
import com.lb.library.dialog.AlertParams;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.PermissionRequest2;
import com.lb.library.permission.PermissionUtil;

import java.util.List;

public class WelcomeActivity extends BaseActivity {
    private static final String[] PERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    boolean finishOnDeny = true;
    /**
     * Created with the looper of the thread that constructs the activity; WelcomeHandler handles
     * the messages it receives.
     */
    Handler delayHandler = new WelcomeHandler(this, Looper.myLooper());
    boolean startFromNotification;

    static void showInterstitialAd(WelcomeActivity activity) {
        // The listener receives the ad callbacks for this activity; the ad uses the main
        // interstitial placement with the options enabled.
        WelcomeAdListener listener = new WelcomeAdListener(activity);
        AdvManager adManager = AdvManager.getInstance();
        InterstitialOptions options = new InterstitialOptions(activity);
        options.setEnabled(true);
        options.setListener(listener);
        adManager.show("ADMOB_INTERSTITIAL_MAIN", options);
    }

    static void startMainActivity(WelcomeActivity activity) {
        FirebaseAnalytics.getInstance(activity);
        // Removes every pending message and callback so a queued delayed message cannot fire after
        // MainActivity is launched.
        activity.delayHandler.removeCallbacksAndMessages(null);
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("start_activity", activity.startFromNotification);
        intent.setAction(activity.getIntent().getAction());
        // A missing notify_id is forwarded as 0.
        intent.putExtra("notify_id", activity.getIntent().getIntExtra("notify_id", 0));
        activity.startActivity(intent);
        AndroidUtil.end(activity);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Let the layout extend into the display cutout
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Value 1 is LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, which lets content use the
                // cutout area.
                layoutParams.layoutInDisplayCutoutMode = 1;
                window.setAttributes(layoutParams);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.MANUFACTURER.contains("HUAWEI")) {
            // Older Huawei devices expose cutout support only through their own API
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                try {
                    // The vendor class is reached by reflection so the code still runs on devices
                    // that lack it; any failure is only logged and startup continues.
                    Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
                    Object layoutParamsExObj = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class).newInstance(layoutParams);
                    layoutParamsExCls.getMethod("addHwFlags", Integer.TYPE).invoke(layoutParamsExObj, 65536);
                } catch (Exception e) {
                    Log.e("test", "other Exception");
                }
            }
        }
        this.startFromNotification = getIntent().getBooleanExtra("start_activity", false);
        if (this.startFromNotification) {
            AdvManager.getInstance();
            AdRequestManager.setStartActivity(true);
        }
        PrefsHelper.setEnterApp(false);
        // When another activity already sits below this one in the task, this screen closes at
        // once instead of running the permission and start flow again.
        if (!isTaskRoot()) {
            AndroidUtil.end(this);
            return;
        }
        if (!PermissionUtil.hasPermissions(this, PERMISSIONS)) {
            // Request code 12306 is shared with onPermissionsDenied and onActivityResult, which
            // rely on it.
            PermissionRequest2 permissionRequest = new PermissionRequest2(this, 12306, PERMISSIONS);
            permissionRequest.setAlertParams(AlertParams.createDefault(this));
            PermissionUtil.requestPermissions(permissionRequest.build());
        } else {
            this.delayHandler.sendEmptyMessageDelayed(0, 1800);
        }
    }

    /**
     * Builds a rationale dialog with the storage message and request code 12306, whatever code was
     * denied.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        AlertParams alertParams = AlertParams.createDefault(this);
        alertParams.message = getResources().getString(R.string.permissions_storage_msg);
        PermissionRequest permissionRequest = new PermissionRequest(this);
        permissionRequest.setAlertParams(alertParams);
        permissionRequest.setRequestCode(12306);
        permissionRequest.build().show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Checks all permissions again because the callback may report only some of them; if any
        // are still missing, the denied path runs.
        if (PermissionUtil.hasPermissions(this, PERMISSIONS)) {
            this.delayHandler.sendEmptyMessageDelayed(0, 1800);
        } else {
            onPermissionsDenied(requestCode, perms);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return with 12306 the permissions are checked again: if granted, the 1800 ms delay
        // starts, otherwise the screen ends.
        if (requestCode == 12306) {
            if (PermissionUtil.hasPermissions(this, PERMISSIONS)) {
                this.delayHandler.sendEmptyMessageDelayed(0, 1800);
            } else {
                this.finishOnDeny = true;
                AndroidUtil.end(this);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
