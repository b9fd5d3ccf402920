/*
 * Abstract base for dialog fragments. Attaching fixes the size: height is wrap-content and width
 * is a 0.9 screen ratio from ScreenUtils. onStart then writes that size into the dialog window,
 * centers it, dims behind it, gives it a scale animation and a transparent background. The
 * "canceldialog" argument decides whether a touch outside cancels. An optional dismiss listener
 * runs after the framework's own dismiss handling.
 */
package com.prisario.ringtonecutter.activity.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import audio.ringtonemaker.ringtone.cutter.R;

import com.support.library.ScreenUtils;

public abstract class BaseDialogFragment extends DialogFragment {
  protected Activity activity;
  private DialogInterface.OnDismissListener dismissListener;
  private int height;
  private int width;

  public void onAttach(Activity activity) {
    this.activity = activity;
    super.onAttach(activity);
    // -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
    this.height = -2;
    // The width is computed only while it is still 0, so a width already set survives a later
    // re-attach.
    if (this.width == 0) {
      this.width = ScreenUtils.getScreenWidthRatio(this.activity, 0.9f);
    }
  }

  public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
    this.dismissListener = onDismissListener;
  }

  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Refreshes the host reference from getActivity() during creation.
    this.activity = getActivity();
    setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
    setShowsDialog(true);
    setCancelable(true);
  }

  public void onDismiss(DialogInterface dialogInterface) {
    super.onDismiss(dialogInterface);
    if (this.dismissListener != null) {
      this.dismissListener.onDismiss(dialogInterface);
    }
  }

  public void onStart() {
    super.onStart();
    WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
    layoutParams.gravity = Gravity.CENTER;
    layoutParams.width = this.width;
    layoutParams.height = this.height;
    layoutParams.horizontalMargin = 0.0f;
    layoutParams.dimAmount = 0.7f;
    layoutParams.windowAnimations = R.style.dialog_anim_scale_style;
    getDialog().getWindow().setAttributes(layoutParams);
    // A color of 0 is fully transparent, so only the layout's own background shows.
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    // If arguments exist but lack the key, getBoolean returns false and outside touches won't
    // cancel. Only a fragment with no arguments at all defaults to true.
    boolean cancelable = getArguments() != null ? getArguments().getBoolean("canceldialog") : true;
    getDialog().setCanceledOnTouchOutside(cancelable);
  }

  public void show(FragmentManager fragmentManager, String str) {
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.add(this, str);
    // Committing with state loss lets show be called after the host saved its state without an
    // IllegalStateException. The dialog may then not be restored.
    transaction.commitAllowingStateLoss();
  }
}
