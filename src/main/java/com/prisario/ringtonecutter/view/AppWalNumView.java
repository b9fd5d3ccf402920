/*
 * Draws short white text centered in a square view sized from the font height. One character is
 * drawn at full size and longer text at 72%.
 */
package com.prisario.ringtonecutter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class AppWalNumView extends View {
    private String text = "7";
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float textSize;

    public AppWalNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint.setColor(Color.WHITE);
        this.paint.setTextAlign(Align.CENTER);
        // Unit 1 is dip, so 13dp is converted to pixels and truncated to a whole number.
        this.textSize = (float) ((int) TypedValue.applyDimension(1, 13.0f, getContext().getResources().getDisplayMetrics()));
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.paint.setTextSize(this.textSize);
        FontMetrics fontMetrics = this.paint.getFontMetrics();
        // The side length is the text height (descent − ascent, rounded up) plus 3dp. Mode
        // 1073741824 is MeasureSpec.EXACTLY, so both dimensions are forced to it whatever the
        // parent asks.
        int height = ((int) TypedValue.applyDimension(1, 3.0f, getContext().getResources().getDisplayMetrics())) + ((int) Math.ceil((double) (fontMetrics.descent - fontMetrics.ascent)));
        int spec = MeasureSpec.makeMeasureSpec(height, 1073741824);
        super.onMeasure(spec, spec);
    }

    public static float getCenteredBaseline(Paint paint, float y) {
        FontMetrics fontMetrics = paint.getFontMetrics();
        // Moves y so the middle of the font's top..bottom box sits on it.
        return (y - fontMetrics.descent) + ((fontMetrics.bottom - fontMetrics.top) / 2.0f);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    protected void onDraw(Canvas canvas) {
        // Single characters are nudged 0.5px left and 2px up, while longer text is shrunk to fit
        // the same square.
        if (this.text == null || this.text.length() <= 1) {
            this.paint.setTextSize(this.textSize);
            canvas.drawText(this.text.toString(), (((float) getWidth()) / 2.0f) - 0.5f, getCenteredBaseline(this.paint, ((float) getHeight()) / 2.0f) - 2.0f, this.paint);
            return;
        }
        this.paint.setTextSize(this.textSize * 0.72f);
        canvas.drawText(this.text.toString(), ((float) getWidth()) / 2.0f, getCenteredBaseline(this.paint, ((float) getHeight()) / 2.0f) - 0.5f, this.paint);
    }
}
