/*
 * Builds and shows the dialog that sends the user to this app's system settings page after
 * permissions were refused. The setters only store values. build fills in missing button texts and
 * always installs the settings listener, and show hands the params to CustomDialog. build has to
 * run before show, because show uses the params as they stand.
 */
package com.lb.library.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lb.library.dialog.AlertParams;
import com.lb.library.dialog.CustomDialog;

/**
 * The dialog shown once permissions were refused: its positive button opens this app's page in
 * the system settings, with startActivityForResult and the request code, so the activity can check
 * again in onActivityResult.
 */
public class PermissionRequest {
    private final Activity activity;
    private AlertParams alertParams;
    private int requestCode;

    public PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public PermissionRequest setAlertParams(AlertParams alertParams) {
        this.alertParams = alertParams;
        return this;
    }



    public PermissionRequest setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * Changes the AlertParams object in place, so params passed to setAlertParams are altered for
     * the caller too. Texts that are already set are kept.
     */
    public PermissionRequest build() {
        if (alertParams == null) {
            alertParams = AlertParams.createDefault(activity);
        }
        if (alertParams.positiveText == null) {
            alertParams.positiveText = activity.getString(android.R.string.ok);
        }
        if (alertParams.negativeText == null) {
            alertParams.negativeText = activity.getString(android.R.string.cancel);
        }
        // Any positive listener the caller set is replaced. The request code is captured now, so a
        // setRequestCode call after build has no effect on the button.
        alertParams.positiveListener = new SettingsClick(activity, requestCode);
        return this;
    }

    public void show() {
        CustomDialog.showDialog(activity, alertParams);
    }

    private static class SettingsClick implements DialogInterface.OnClickListener {
        private final Activity activity;
        private final int requestCode;

        SettingsClick(Activity activity, int requestCode) {
            this.activity = activity;
            this.requestCode = requestCode;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // The package-scheme URI names this app, so the details page that opens is its own.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
