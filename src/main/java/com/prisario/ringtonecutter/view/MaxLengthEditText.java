/*
 * Text field that enforces android:maxLength through a MaxLengthInputFilter in place of the
 * platform's own length filter; both constructors apply it after the base setup.
 */
package com.prisario.ringtonecutter.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

public  class MaxLengthEditText extends EditText {

    public MaxLengthEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyMaxLength(attrs, context);
    }

    public MaxLengthEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        applyMaxLength(attrs, context);
    }

    private void applyMaxLength(AttributeSet attrs, Context icontext)
    {
        // The attribute is read straight from the layout's attribute set, and the -1 default marks
        // it as absent, in which case no filter is installed. setFilters replaces the whole filter
        // array, so this filter is the only one.
        int maxLength = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", -1);
        if(maxLength>-1)
        {
            setFilters(new InputFilter[]{new MaxLengthInputFilter(this, maxLength, icontext)});
        }
    }
}
