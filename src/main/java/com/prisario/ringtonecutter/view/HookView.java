/*
 * Draws a check mark as a two-segment path in a white, round-capped stroke, showing only the
 * fraction progress of its length. Each draw builds the path from the view's width, and
 * PathMeasure.getSegment extracts the leading part into segmentPath. onMeasure takes the spec
 * sizes as they are.
 */
package com.prisario.ringtonecutter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import audio.ringtonemaker.ringtone.cutter.R;

import lib.common.ui.DimenUtil;

public class HookView extends View {
    private Paint strokePaint;
    private Paint fillPaint;
    private float progress;

    private PathMeasure pathMeasure;
    private Path hookPath;//勾
    private Path segmentPath;//用于部分绘制

    private Context context;

    public HookView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(DimenUtil.dp2px(context, 2));
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        fillPaint = new Paint();
        fillPaint.setColor(this.context.getResources().getColor(R.color.blue_tran3));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        pathMeasure = new PathMeasure();
        hookPath = new Path();
        segmentPath = new Path();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Filter flags turn on anti-aliasing and bitmap filtering for everything drawn on this
        // canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Shifts the origin so the path is drawn inside the padding.
        canvas.translate(getPaddingLeft(), getPaddingTop());

        // All points scale with the width only, using integer division. For a width of 100 the
        // points are (25,60), (50,75) and (80,30).
        hookPath.moveTo(getWidth() / 2 - getWidth() / 4, getWidth() / 10 + getWidth() / 2);
        hookPath.lineTo(getWidth() / 2, getWidth() / 4 + getWidth() / 2);
        hookPath.lineTo(getWidth() / 10 * 3 + getWidth() / 2, getWidth() / 2 - getWidth() / 5);

        pathMeasure.setPath(hookPath, false);
        // Takes the first progress * length of the path, with 0 showing nothing and 1 the whole
        // mark. startWithMoveTo true begins the segment with a moveTo.
        pathMeasure.getSegment(0, pathMeasure.getLength() * progress, segmentPath, true);
        canvas.drawPath(segmentPath, strokePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The mode is ignored, so wrap_content takes the parent's full offered size.
        int widthSpec = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpec = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSpec, heightSpec);
    }
}
