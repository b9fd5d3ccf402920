/*
 * Compound search box inflated from a layout that holds an EditText and a close button. Every text
 * change toggles the close button and forwards the text to the SearchListener, and the keyboard's
 * search or done action submits it. The close button clears non-empty text; on text that is
 * already empty it submits the empty string instead.
 */
package com.prisario.ringtonecutter.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

public class SearchView extends LinearLayout implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {

    private SearchListener listener;

    private View closeButton;
    private EditText searchText;

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // attachToRoot true adds the inflated children to this LinearLayout, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_search_view_detail, this, true);
        closeButton = findViewById(R.id.search_close_btn);
        searchText = findViewById(R.id.search_src_text);

        closeButton.setOnClickListener(this);
        searchText.addTextChangedListener(this);
        searchText.setOnEditorActionListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            if ("".equals(searchText.getText().toString())) {
                if (listener != null) {
                    listener.onSearchSubmitted(searchText.getText().toString());
                }
            } else {
                // Setting empty text fires onTextChanged, which hides this button and reports the
                // empty keyword.
                searchText.setText("");
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_ACTION_DONE) {
            if (listener != null) {
                listener.onSearchSubmitted(searchText.getText().toString());
            }
        }
        // Returning false lets the TextView also run its default handling for the action.
        return false;
    }

    public EditText getSearchText() {
        return searchText;
    }

    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i2, int i3) {
        // Guard so an absent sequence reads as empty.
        if (s == null)
            s = "";
        // INVISIBLE keeps the button's space in the layout, so the text field does not resize when
        // the button appears.
        closeButton.setVisibility(s.length() > 0 ? VISIBLE : INVISIBLE);
        if (listener != null) {
            listener.onSearchChanged(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable editableText) {

    }
}
