/*
 * Collects screen and UI helpers: display metrics and widths, orientation and tablet checks, a
 * cached status bar height, toasts and keyboard hiding. Toasts share one static toast. showToast
 * runs showToastNow directly on the main thread and otherwise posts a ToastRunnable through
 * MainHandler. showToastNow cancels the previous toast before making a new one.
 */
package com.support.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.lang.reflect.Field;

import core.common.util.DimenUtil;

public class ScreenUtils {

	public static Toast toast;

	/**
	 * Cache for getStatusBarHeight; zero means the height has not been computed yet.
	 */
	private static int statusBarHeight = 0;

	/**
	 * Uses the Resources metrics when available; only without them does it query the default
	 * display through the activity's or the system WindowManager.
	 */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		Resources resources = context.getResources();
		if (resources != null) {
			return resources.getDisplayMetrics();
		}
		WindowManager wm = null;
		if (context instanceof Activity) {
			wm = ((Activity) context).getWindowManager();
		} else {
			wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static int getStatusBarHeight(Context context) {
		if (statusBarHeight != 0)
			return statusBarHeight;
		try {
			// Reads the platform's internal status bar dimension id by reflection; any failure is
			// printed and leaves the height at zero, so the 25 dp fallback below applies.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(object).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(
					height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (statusBarHeight <= 0) {
			statusBarHeight = DimenUtil.dp2px(context, 25.0f);
		}
		return statusBarHeight;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics displayMetrics = getDisplayMetrics(context);
		return displayMetrics.widthPixels;
	}

	public static int getScreenWidthRatio(Context context, float ratio) {
		DisplayMetrics displayMetrics = getDisplayMetrics(context);
		int widthPixels = displayMetrics.widthPixels;
		// Width in pixels divided by densityDpi picks a scale band; for example, 1080 px at 480
		// dpi gives 2.25 and a portrait item of 0.88, so ratio 0.9 yields 1080 * (0.9 / 0.9 *
		// 0.88) = 950.
		float screenSize = (float) widthPixels / displayMetrics.densityDpi;
		boolean isLandscape = isLandscape(context);
		float item = 0.5f;
		if (screenSize <= 2.0f) {
			item = isLandscape ? 0.7f : 0.9f;
		} else if (screenSize <= 2.25f) {
			item = isLandscape ? 0.68f : 0.88f;
		} else if (screenSize <= 3.75f) {
			item = isLandscape ? 0.62f : 0.8f;
		} else if (screenSize <= 4.8f) {
			item = isLandscape ? 0.6f : 0.7f;
		} else {
			item = isLandscape ? 0.5f : 0.6f;
		}
		return (int) (widthPixels * (ratio / 0.9f * item));
	}

	public static boolean isLandscape(Context context) {
		Configuration conf = context.getResources().getConfiguration();
		return conf.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * True for large and extra-large layouts, because the masked size bits are compared as an
	 * ordered value.
	 */
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@SuppressLint("ShowToast")
	static void showToastNow(Context context, int duration, CharSequence text) {
		if (toast != null)
			toast.cancel();
		// Created from the application context with empty text; the duration and text are applied
		// below.
		toast = Toast
				.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
		// From API 25 on, the toast's internal handler is replaced with a SafeHandler so
		// exceptions during its message dispatch are discarded; if the reflection fails, the toast
		// is still shown without the wrapper.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
			Toast base = toast;
			try {
				Field tnField = Toast.class.getDeclaredField("mTN");
				tnField.setAccessible(true);

				Field mHandlerField = tnField.getType().getDeclaredField(
						"mHandler");
				mHandlerField.setAccessible(true);

				Object object = tnField.get(base);
				Handler handler = (Handler) mHandlerField.get(object);
				SafeHandler safeHandler = new SafeHandler(handler);
				mHandlerField.set(object, safeHandler);
			} catch (Exception e) {
			}
		}
		toast.setDuration(duration);
		toast.setText(text);
		toast.show();
	}

	public static void showToast(Context context, int duration,
			CharSequence text) {
		// Compares the current thread with the main looper's thread to choose between showing the
		// toast at once and posting it.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			showToastNow(context, duration, text);
		} else {
			MainHandler.getInstance().post(new ToastRunnable(context, duration, text));
		}
	}

	public static void showLongToast(Context context, int resId) {
		showToast(context, Toast.LENGTH_LONG,
				context.getResources().getString(resId));
	}

	public static void showShortToast(Context context, int resId) {
		showToast(context, Toast.LENGTH_SHORT,
				context.getResources().getString(resId));
	}

	/**
	 * With no view, it falls back to an activity's content view; if none is found, nothing is
	 * hidden.
	 */
	public static void hideKeyboard(View view, Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view == null) {
			if (context instanceof Activity) {
				view = ((Activity) context)
						.findViewById(android.R.id.content);
			}
			if (view == null) {
				return;
			}
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * With a view, it posts a FocusAndShowInput task on that view; without one, it posts a
	 * ShowSoftInputTask holding the null view through MainHandler after 400 ms.
	 */
	public static void hideKeyboardDelayed(View view, Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view != null) {
			view.post(new FocusAndShowInput(view, imm));
		} else {
			MainHandler.getInstance().postDelayed(new ShowSoftInputTask(imm, view),
					400L);
		}
	}

}
