/*
 * A numeric text field for a time typed in seconds with decimals, trimmed while the user types.
 * onTextChanged cuts the text to two decimals, or to five characters when there is no dot. It
 * replaces values above maxTime, compared in milliseconds, with the formatted maximum. The
 * listener and limits are set from outside, and done actions go to the registered
 * TimeEditorActionListener.
 */
package com.prisario.ringtonecutter.mode.soundclip;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

import app.audio.PrefsHelper;
import com.support.library.Logger;

public class TimeEditText extends AppCompatEditText implements TextWatcher {

    TimeChangeListener timeListener;

    /**
     * Upper limit in milliseconds; it stays 0 until setMaxTime is called, so before then any
     * positive entry is clamped to 0.
     */
    int maxTime;

    int minTime;

    Context context;

    public TimeEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        addTextChangedListener(this);
        setOnEditorActionListener(new TimeEditorActionListener(this));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only single-character edits are checked. The setText calls below replace the whole text,
        // so the nested callback sees a sum above 1 and skips the checks.
        if (before + count == 1) {
            try {
                String timeText = s.toString().trim();
                if (!TextUtils.isEmpty(timeText)) {
                    int index = timeText.indexOf(".");
                    if (index != -1) {
                        // Example: 12.345 has three digits after the dot and becomes 12.34; 123456
                        // without a dot becomes 12345.
                        if ((timeText.length() - index - 1) > 2) {
                            timeText = timeText.substring(0, index + 3);
                            setText(timeText);
                            setSelection(timeText.length());
                        }
                    } else {
                        if (timeText.length() > 5) {
                            timeText = timeText.substring(0, 5);
                            setText(timeText);
                            setSelection(timeText.length());
                        }
                    }
                }
                // Seconds become milliseconds, so 1.5 gives 1500; an empty field counts as 0, and
                // unparsable text such as a lone dot is caught below.
                int time = TextUtils.isEmpty(timeText) ? 0 : (int) (Float.parseFloat(timeText) * 1000);
                if (time > maxTime) {
                    time = maxTime;
                    setText(PrefsHelper.formatSeconds(time));
                    setSelection(PrefsHelper.formatSeconds(time).length());
                }
            } catch (Exception e) {
                if (Logger.debugEnabled) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setTimeListener(TimeChangeListener listener) {
        this.timeListener = listener;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public void setMinTime(int minTime) {
        this.minTime = minTime;
    }
}
