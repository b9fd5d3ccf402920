/*
 * Caps text length for a MaxLengthEditText: only as many incoming characters as fit under
 * maxLength are let through, the rest is cut off, and a toast appears once the field is full.
 */
package com.prisario.ringtonecutter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import audio.ringtonemaker.ringtone.cutter.R;

import com.support.library.ScreenUtils;

class MaxLengthInputFilter implements InputFilter {

    final MaxLengthEditText editText;
    private final int maxLength;
    private Context context;

    @Override
    @SuppressLint("StringFormatMatches")
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        // room left for new characters
        int keep = maxLength - (dest.length() - (dend - dstart));
        // if no keep position, warn and return empty.
        if (keep <= 0) {
            // The toast formats the limit into the input_length string; returning empty rejects
            // the whole edit.
            ScreenUtils.showToast(context, 1, context.getString(R.string.input_length, maxLength));
            return "";
        } else if (keep >= end - start) {
            // keep original.
            return null;
        } else {
            // keep becomes an end index in source. Example: maxLength 10, dest holds 8 chars,
            // nothing replaced, 5 chars pasted from start 0 gives keep 2, so source[0,2) is
            // inserted.
            keep += start;
            // If the cut would split a surrogate pair, drop its high half too; if nothing is left,
            // insert nothing.
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    }

    public MaxLengthInputFilter(MaxLengthEditText editText, int maxLength, Context context) {
        this.editText = editText;
        this.maxLength = maxLength;
        this.context = context;
    }
}
