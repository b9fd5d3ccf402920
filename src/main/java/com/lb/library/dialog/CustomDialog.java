/*
 * Builds an alert from AlertParams in code: a vertical LinearLayout with an optional title,
 * message, caller-supplied view and a right-aligned bar of up to three text buttons, each part
 * added only when its field is non-null. Clicks go to the Negative, Neutral and
 * PositiveButtonClick handlers, which call the matching listener or dismiss. The static helpers
 * look in the BaseDialog registry by the params' key first, so repeated requests with the same
 * params and activity reuse one dialog.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import framework.common.util.DimenUtil;

public class CustomDialog extends BaseDialog {

    @Override
    protected View createContentView(Context context, DialogConfig config) {
        // The config must be an AlertParams; the public constructor only accepts that type, and
        // the cast fails for any other DialogConfig.
        AlertParams alertParams = (AlertParams) config;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The 24dp top padding sits above the first child, which is why each child's topMargin is
        // 0.
        layout.setPadding(0, DimenUtil.dp2px(getContext(), 24), 0, 0);
        if (alertParams.title != null) {
            TextView titleView = new TextView(context);
            titleView.setTextColor(alertParams.titleColor);
            // Sizes are already pixels (createDefault converts them from sp), so they are applied
            // as PX to avoid scaling twice.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, alertParams.titleSize);
            titleView.setText(alertParams.title);
            if (alertParams.titleTypeface != null) {
                titleView.setTypeface(alertParams.titleTypeface);
            }
            titleView.setSingleLine();
            LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleLP.topMargin = 0;
            // 24dp side margins, and a 20dp gap below the title.
            titleLP.rightMargin = titleLP.leftMargin = DimenUtil.dp2px(context, 24);
            titleLP.bottomMargin = DimenUtil.dp2px(context, 20);
            layout.addView(titleView, titleLP);
        }
        if (alertParams.message != null) {
            TextView msgView = new TextView(context);
            msgView.setTextColor(alertParams.messageColor);
            msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, alertParams.messageSize);
            msgView.setText(alertParams.message);
            // Line height is 1.2 times normal, with no extra fixed spacing.
            msgView.setLineSpacing(0, 1.2f);

            LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleLP.topMargin = 0;
            final int padding = DimenUtil.dp2px(context, 24);
            titleLP.leftMargin = titleLP.bottomMargin = titleLP.rightMargin = padding;
            layout.addView(msgView, titleLP);
        }
        // The custom view is added as a direct child, so it must not already have a parent;
        // Android throws if it does.
        if (alertParams.customView != null) {
            LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleLP.topMargin = 0;
            final int padding = DimenUtil.dp2px(context, 24);
            titleLP.leftMargin = titleLP.bottomMargin = titleLP.rightMargin = padding;
            layout.addView(alertParams.customView, titleLP);
        }
        // The button bar is built only when at least one button has text.
        if (alertParams.negativeText != null || alertParams.neutralText != null
                || alertParams.positiveText != null) {
            int buttonHeight = DimenUtil.dp2px(getContext(), 36);
            int buttonPadding = DimenUtil.dp2px(getContext(), 8);
            int btnMagin = DimenUtil.dp2px(getContext(), 8);
            int buttonWidth = DimenUtil.dp2px(getContext(), 64);
            LinearLayout buttonBar = new LinearLayout(context);
            buttonBar.setOrientation(LinearLayout.HORIZONTAL);
            buttonBar.setPadding(btnMagin, 0, 0, 0);
            // Buttons pack to the right. Each carries an 8dp right margin, so the last one sits
            // 8dp from the edge, and the 8dp left padding keeps them off the left side when they
            // fill the row.
            buttonBar.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            // The bar is a fixed 36dp tall, with 8dp above and below, so it takes 52dp in all; the
            // buttons fill its height.
            LinearLayout.LayoutParams barLP = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
            barLP.topMargin = btnMagin;
            barLP.bottomMargin = btnMagin;
            layout.addView(buttonBar, barLP);

            // Buttons are added left to right as negative, neutral, positive, so the positive one
            // ends up rightmost.
            if (alertParams.negativeText != null) {
                TextView negative = new TextView(context);
                negative.setTextColor(alertParams.negativeTextColor);
                negative.setTextSize(TypedValue.COMPLEX_UNIT_PX, alertParams.buttonTextSize);
                negative.setText(alertParams.negativeText);
                // The label shown is the upper-cased text when allCaps is on, e.g. "cancel"
                // becomes "CANCEL"; toUpperCase() uses the default locale.
                negative.setText(alertParams.allCaps ? alertParams.negativeText.toUpperCase()
                        : alertParams.negativeText);
                negative.setSingleLine();
                negative.setGravity(Gravity.CENTER);
                if (alertParams.buttonTypeface != null) {
                    negative.setTypeface(alertParams.buttonTypeface);
                }
                negative.setPadding(buttonPadding, 0, buttonPadding, 0);
                // Short labels still get a 64dp wide touch target, with 8dp horizontal padding
                // inside.
                negative.setMinWidth(buttonWidth);
                negative.setBackground(alertParams.negativeBackground);
                // Passes this dialog and the params so the handler can call the caller's listener
                // or dismiss.
                negative.setOnClickListener(new NegativeButtonClick(this, alertParams));
                LinearLayout.LayoutParams negativeLP = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                negativeLP.rightMargin = btnMagin;
                buttonBar.addView(negative, negativeLP);
            }
            if (alertParams.neutralText != null) {
                // The neutral button is built like the negative one, with its own color,
                // background and click handler.
                TextView negative = new TextView(context);
                negative.setTextColor(alertParams.neutralTextColor);
                negative.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        alertParams.buttonTextSize);
                negative.setText(alertParams.allCaps ? alertParams.neutralText.toUpperCase()
                        : alertParams.neutralText);
                negative.setSingleLine();
                if (alertParams.buttonTypeface != null) {
                    negative.setTypeface(alertParams.buttonTypeface);
                }
                negative.setPadding(buttonPadding, 0, buttonPadding, 0);
                negative.setMinWidth(buttonWidth);
                negative.setGravity(Gravity.CENTER);
                negative.setBackground(alertParams.neutralBackground);
                negative.setOnClickListener(new NeutralButtonClick(this, alertParams));
                LinearLayout.LayoutParams negativeLP = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                negativeLP.rightMargin = btnMagin;
                buttonBar.addView(negative, negativeLP);
            }
            if (alertParams.positiveText != null) {
                TextView positive = new TextView(context);
                positive.setTextColor(alertParams.positiveTextColor);
                positive.setTextSize(TypedValue.COMPLEX_UNIT_PX, alertParams.buttonTextSize);
                positive.setText(alertParams.positiveText);
                positive.setSingleLine();
                if (alertParams.buttonTypeface != null) {
                    positive.setTypeface(alertParams.buttonTypeface);
                }
                // Same allCaps rule as the other buttons.
                positive.setText(alertParams.allCaps ? alertParams.positiveText.toUpperCase()
                        : alertParams.positiveText);
                positive.setPadding(buttonPadding, 0, buttonPadding, 0);
                positive.setGravity(Gravity.CENTER);
                positive.setMinWidth(buttonWidth);
                positive.setBackground(alertParams.positiveBackground);
                positive.setOnClickListener(new PositiveButtonClick(this, alertParams));
                LinearLayout.LayoutParams positiveLP = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                positiveLP.rightMargin = btnMagin;
                buttonBar.addView(positive, positiveLP);
            }
        }
        return layout;
    }

    public CustomDialog(Context context, AlertParams params) {
        super(context, params);
    }

    /**
     * Returns the registered dialog for these params and this activity, or a new one, which
     * registers itself in its constructor; the dialog is not shown here.
     */
    public static BaseDialog getOrCreate(Activity activity, AlertParams params) {
        BaseDialog dialog = (BaseDialog) instances.get(params.buildKey(activity));
        if (dialog == null) {
            dialog = new CustomDialog(activity, params);
        }
        return dialog;
    }

    /**
     * 显示对话框，已有相同实例时复用该实例
     */
    public static void showDialog(Activity activity, AlertParams params) {
        // Skips creating or showing any dialog once the activity has started finishing.
        if (activity.isFinishing()) {
            return;
        }
        // Same lookup as getOrCreate: calling this twice with the same params and activity shows
        // the existing dialog again instead of stacking a second one.
        BaseDialog dialog = (BaseDialog) instances.get(params.buildKey(activity));
        if (dialog == null) {
            dialog = new CustomDialog(activity, params);
        }
        dialog.show();
    }

}
