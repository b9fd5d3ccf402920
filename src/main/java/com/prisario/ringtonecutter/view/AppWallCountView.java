/*
 * Draws a count in white, centered in a square that fits the text height plus 3dp. Text longer
 * than one character is drawn at 72% of the 8dp base size.
 */
package com.prisario.ringtonecutter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 应用墙显示数量控件
 */
public class AppWallCountView extends View {
    /**
     * This default is shown until setText is called.
     */
    private String text = "7";
    private Paint paint;
    /* 文本大小 */
    private float textSize;

    public AppWallCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // 8dp is converted to pixels and truncated to an int before being stored.
        this.textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics());
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        FontMetrics fontMetrics = paint.getFontMetrics();
        int size = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent) + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getContext().getResources().getDisplayMetrics());
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        // The same exact spec is passed as both width and height, so the view is always square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

    }

    /**
     * 计算baseLine，使得文字在 y 的位置垂直居中
     *
     * @param paint
     * @param y
     * @return
     */
    public static float getCenteredBaseline(Paint paint, float y) {
        FontMetrics fontMetrics = paint.getFontMetrics();
        // Example: top −10, bottom 3, descent 2 and y 20 give a baseline of 20 − 2 + 6.5 = 24.5.
        return y - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Multi-character counts such as 12 are shrunk, while single digits get a 0.5px left and
        // 2px upward nudge.
        if (text != null && text.length() > 1) {
            paint.setTextSize(textSize * 0.72f);
            canvas.drawText(text.toString(), getWidth() / 2.0f, getCenteredBaseline(paint, getHeight() / 2.0f) - 0.5f, paint);
        } else {
            paint.setTextSize(textSize);
            canvas.drawText(text.toString(), getWidth() / 2.0f - 0.5f, getCenteredBaseline(paint, getHeight() / 2.0f) - 2f, paint);
        }
    }

}
