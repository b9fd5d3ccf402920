/*
 * Handles the Done key on a TimeEditText. It hides the keyboard, parses the typed seconds into
 * milliseconds and clamps them to the field's minTime..maxTime. It rewrites the text when it
 * adjusts the value, then passes the result to the field's timeListener.
 */
package com.prisario.ringtonecutter.mode.soundclip;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.support.library.Logger;
import com.support.library.ScreenUtils;

import app.audio.PrefsHelper;

/**
 * 时间编辑框动作监听器。
 */
class TimeEditorActionListener implements TextView.OnEditorActionListener {
    final TimeEditText editText;

    TimeEditorActionListener(TimeEditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other actions return false, so default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            ScreenUtils.hideKeyboard(this.editText, editText.context);
            int time;
            String time2 = v.getText().toString().trim();
            if (TextUtils.isEmpty(time2)) {
                time2 = "0";
            }
            try {
                int length = 0;
                // A leading dot gets a 0 prefix and more than two decimals are cut, e.g. "1.2567"
                // becomes "1.25", which is 1250 ms.
                if ((length = time2.indexOf(".")) != -1) {
                    if (length == 0) {
                        time2 = "0" + time2;
                        this.editText.setText(time2);
                        this.editText.setSelection(time2.length() - 1);
                    } else if (time2.length() - length - 1 > 2) {
                        time2 = time2.substring(0, length + 3);
                        this.editText.setText(time2);
                        this.editText.setSelection(time2.length() - 1);
                    }
                }
                if (TextUtils.isEmpty(time2)) {
                    time = 0;
                } else {
                    time = (int) (Float.parseFloat(time2) * 1000);
                }
                // A clamped value is shown again as text through PrefsHelper.formatSeconds, with
                // the cursor placed before the last character.
                if (time < this.editText.minTime) {
                    time = this.editText.minTime;
                    this.editText.setText(PrefsHelper.formatSeconds(time));
                    this.editText.setSelection(v.getText().toString().length() - 1);
                } else if (time > this.editText.maxTime) {
                    time = this.editText.maxTime;
                    this.editText.setText(PrefsHelper.formatSeconds(time));
                    this.editText.setSelection(v.getText().toString().length() - 1);

                }
                if (this.editText.timeListener != null) {
                    this.editText.timeListener.onTimeChanged(this.editText, time);
                }
            } catch (Exception e) {
                if (Logger.debugEnabled) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return false;
    }
}
