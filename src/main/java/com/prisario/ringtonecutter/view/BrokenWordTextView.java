/*
 * TextView that shows only as much of its text as fits on one line of its width, cutting at the
 * last space so that no word is split. setText stores the full text and calls truncateToWidth.
 * That method shows the cut text through super.setText with internalUpdate cleared, so the call is
 * not taken as a new full text. The cut is redone whenever the size changes.
 */
package com.prisario.ringtonecutter.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class BrokenWordTextView extends TextView {
    /**
     * True means a setText call came from outside and holds the full text.
     */
    private boolean internalUpdate = true;
    private CharSequence fullText;

    public BrokenWordTextView(Context context) {
        this(context, null);
    }

    public BrokenWordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        truncateToWidth();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (internalUpdate) {
            this.fullText = text;
            truncateToWidth();
        } else {
            super.setText(text, type);
        }
    }

    private void truncateToWidth() {
        int width = getWidth();
        int availWidth = width - getPaddingLeft() - getPaddingRight();
        // Before layout the width is 0, so nothing is set until onSizeChanged runs this again.
        if (this.fullText != null && availWidth > 0) {
            TextPaint paint = getPaint();
            // breakText measures forward and returns how many characters fit in availWidth.
            int truncatedCount = paint.breakText(this.fullText, 0, this.fullText.length(), true, availWidth, null);
            // If everything fits, or not even one character does, the full text is handed to
            // TextView unchanged.
            if (truncatedCount >= this.fullText.length() || truncatedCount <= 0) {
                internalUpdate = false;
                super.setText(this.fullText);
                internalUpdate = true;
            } else {
                CharSequence truncated = this.fullText.subSequence(0, truncatedCount);
                // Example with "hello world": if 7 characters fit, "hello w" is cut at its last
                // space to "hello"; if 5 fit, the next character is a space and "hello" is kept as
                // is.
                boolean endsAtParticiple = this.fullText.charAt(truncatedCount) == ' ';
                if (!endsAtParticiple) {
                    int lastSpace = findLastSpace(truncated);
                    // With no space, or only one at index 0, the hard cut is kept so that some
                    // text still shows.
                    if (lastSpace > 0) {
                        truncated = truncated.subSequence(0, lastSpace);
                    }
                }

                internalUpdate = false;
                super.setText(truncated);
                internalUpdate = true;
            }
        }
    }

    /**
     * Returns the index of the last space, or -1 if there is none.
     */
    private int findLastSpace(CharSequence sequence) {
        int index = sequence.length() - 1;

        while (index >= 0) {
            if (sequence.charAt(index) == ' ') {
                break;
            }

            --index;
        }

        return index;
    }
}
