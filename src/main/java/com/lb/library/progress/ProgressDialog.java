/*
 * Builds a progress dialog: a spinning CommenProgressView with an optional white message below it,
 * centred on a background drawable. createContentView lays this out in code, casting the
 * DialogConfig it receives back to ProgressParams. show fills a ProgressParams with fixed dp and
 * sp based sizes, an 800 ms accelerate-decelerate spin and a non-cancelable setup. It then reuses
 * a dialog registered under the params' key or creates a new one.
 */
package com.lb.library.progress;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.library.dialog.BaseDialog;
import com.lb.library.dialog.DialogConfig;

import app.common.util.DimenUtil;

/**
 * 通用进度对话框
 */
public class ProgressDialog extends BaseDialog {

    /**
     * Set from the config in createContentView; null until then.
     */
    private ProgressParams params;

    public ProgressDialog(Context context, ProgressParams params) {
        super(context, params);
    }

    @Override
    protected View createContentView(Context context, DialogConfig dialogParams) {
        params = (ProgressParams) dialogParams;

        //不拦截对话框外的触摸事件
        if (!params.focusable) {
            // When not focusable, touches outside the dialog window go to the windows behind it;
            // show sets focusable to true, so its dialogs keep those touches.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }

        FrameLayout view = new FrameLayout(context);
        //设置背景
        Drawable background = params.background;
        view.setBackgroundDrawable(background);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        // show sets all four paddings to one margin.
        content.setPadding(params.paddingLeft, params.paddingTop, params.paddingRight, params.paddingBottom);

        // The duration, interpolator and repeat mode setters each try to start the spin, but the
        // new view has no size yet, so the rotation starts when layout calls onSizeChanged.
        CommenProgressView indicatorView = new CommenProgressView(context, null);
        indicatorView.setDuration(params.duration);
        indicatorView.setInterpolator(params.interpolator);
        indicatorView.setRepeatMode(params.repeatMode);
        // Set after the animation fields; a null drawable, as show leaves it, makes the view build
        // its own sweep ring at its first size change.
        indicatorView.setDrawable(params.indicatorDrawable);
        // The indicator is a square of params.size pixels, e.g. 112 by 112 where 56dp maps to 112
        // px.
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(params.size, params.size);
        indicatorParams.gravity = Gravity.CENTER_HORIZONTAL;
        content.addView(indicatorView, indicatorParams);

        if (params.message != null) {
            TextView messageView = new TextView(context);
            // textSize is already in pixels, from spToPx in show, so PX keeps it from being
            // scaled again.
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.textSize);
            messageView.setText(params.message);
            messageView.setTextColor(Color.WHITE);
            messageView.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            messageParams.gravity = Gravity.CENTER_HORIZONTAL;
            messageParams.topMargin = params.messageTopMargin;
            content.addView(messageView, messageParams);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        view.addView(content, layoutParams);
        return view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * @param activity 顶级Activity
     * @param message  需要展示的数据
     */
    public static void show(Activity activity, String message) {
        ProgressParams showParams = new ProgressParams();
        // The 56dp indicator size also sets maxWidth to three times that size, e.g. 112 px and 336
        // px at a density of 2.
        int minSize = DimenUtil.dpToPx(activity, 56f);
        showParams.size = minSize;
        showParams.maxWidth = minSize * 3;
        showParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The background is a rounded rectangle with 8dp corners in translucent black.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DimenUtil.dpToPx(activity, 8));
        gradientDrawable.setColor(0x40000000);
        showParams.background = gradientDrawable;
        showParams.focusable = true;
        showParams.textSize = DimenUtil.spToPx(activity, 18f);

        int margin = DimenUtil.dpToPx(activity, 12f);
        showParams.paddingLeft = margin;
        showParams.paddingRight = margin;
        showParams.paddingTop = margin;
        showParams.paddingBottom = margin;
        showParams.messageTopMargin = margin;

        showParams.duration = 800;
        showParams.interpolator = new AccelerateDecelerateInterpolator();
        showParams.repeatMode = ValueAnimator.RESTART;

        showParams.cancelable = false;
        showParams.canceledOnTouchOutside = false;
        showParams.message = message;
        // Nothing is shown for a finishing activity, since its window is going away.
        if(!activity.isFinishing()){
            // A dialog already registered for this activity under the key built from these params
            // is shown again instead of creating a second one.
            BaseDialog baseDialog = (BaseDialog) instances.get(showParams.buildKey(activity));
            if (baseDialog == null) {
                baseDialog = new ProgressDialog(activity, showParams);
            }
            baseDialog.show();
        }
    }

}
