/*
 * Shows one non-cancelable loading dialog at a time through a lazily created shared instance.
 * show() dismisses any dialog still showing before building a new one from the given context.
 */
package app.audio;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

import audio.ringtonemaker.ringtone.cutter.R;

@SuppressLint("InflateParams")
public class LoadingDialog {

    private Dialog dialog;

    public void dismiss() {
        // The reference is cleared only when the dialog is showing; a dialog that is not showing
        // stays referenced.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void show(Context context) {
        dismiss();
        dialog = new Dialog(context, R.style.ProgressDialog_Theme);
        dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_loading_progress, null));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /*单例模式*/
    private static LoadingDialog instance;

    public static LoadingDialog getInstance() {
        // Creates the shared instance on the first call and returns the same one afterwards.
        if (instance == null) {
            synchronized (LoadingDialog.class) {
                if (instance == null) {
                    instance = new LoadingDialog();
                }
            }
        }
        return instance;
    }

}
