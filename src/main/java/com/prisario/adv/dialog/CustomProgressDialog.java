/*
 * Shows a full-window, non-cancelable dialog and keeps up to two instances in static fields so
 * they can be closed from anywhere. showLeave first closes whatever is tracked, then builds a new
 * leave dialog and shows it only while the activity is not finishing. dismissAll closes both
 * tracked dialogs and clears both fields even if dismiss throws. dismissForActivity closes only
 * the dialogs built with the given context, and dismissing a tracked dialog also routes into
 * dismissAll.
 */
package com.prisario.adv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;

import audio.ringtonemaker.ringtone.cutter.R;

import com.support.library.Logger;

public class CustomProgressDialog extends Dialog implements DialogInterface.OnDismissListener
{

	private static CustomProgressDialog progressDialog;
	private static CustomProgressDialog leaveDialog;

	private final Context baseContext;

	/**
	 * When full is true, the window is centered, stretched to match its parent in both directions,
	 * and drawn with no background dimming (dimAmount 0).
	 */
	public CustomProgressDialog(Context context, int layout, boolean full)
	{
		super(context, R.style.adv_custom_dialog);
		baseContext = context;

		setContentView(layout);

		if (full)
		{
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.gravity = Gravity.CENTER;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.dimAmount = 0;
			getWindow().setAttributes(params);
		}

		// The back key and outside touches cannot close the dialog, so only a dismiss call from
		// code ends it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		// Any dismissal of either tracked dialog clears both static references through dismissAll.
		setOnDismissListener(this);

	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// The comparison is by identity, so instances created directly and never stored in the
		// fields are ignored.
		if (dialog == progressDialog || dialog == leaveDialog)
		{
			dismissAll();
		}

	}

	public static void dismissAll()
	{
		try
		{
			if (null != progressDialog)
			{
				progressDialog.dismiss();
			}
		}
		catch (Exception ex)
		{
			Logger.logException("CustomProgressDialog", ex);
		}
		// The field is cleared outside the try, so a dismiss that throws still drops the
		// reference.
		progressDialog = null;

		try
		{
			if (null != leaveDialog)
			{
				leaveDialog.dismiss();
			}
		}
		catch (Exception e)
		{
			Logger.logException("CustomProgressDialog", e);
		}
		leaveDialog = null;
	}

	public static void dismissForActivity(Activity context)
	{
		try
		{
			// Only dialogs built with this exact context are closed. Unlike dismissAll, the field
			// is cleared only when dismiss returns normally.
			if (null != progressDialog && progressDialog.baseContext == context)
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		catch (Exception ex)
		{
			Logger.logException("CustomProgressDialog", ex);
		}

		try
		{
			if (null != leaveDialog && leaveDialog.baseContext == context)
			{
				leaveDialog.dismiss();
				leaveDialog = null;
			}
		}
		catch (Exception e)
		{
			Logger.logException("CustomProgressDialog", e);
		}
	}

	public static void showLeave(Context context, boolean showMsg)
	{

		// Closing everything first keeps at most one leave dialog tracked.
		dismissAll();

		int layout = showMsg ? R.layout.adv_show_leave : R.layout.adv_show_leave_no_msg;

		leaveDialog = new CustomProgressDialog(context, layout, true);

		// The dialog is created and stored even when it is not shown.
		if (null != context && !((Activity) context).isFinishing())
		{
			leaveDialog.show();
		}

	}

}
