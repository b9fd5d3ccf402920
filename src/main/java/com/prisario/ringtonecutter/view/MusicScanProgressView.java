/*
 * Draws a radar-style dial: four concentric stroked circles, horizontal, vertical and two diagonal
 * lines, and a filled disc shaded by a sweep gradient and rotated by rotationAngle around the
 * center. start posts message 0 to the handler and stop removes pending ones. start acts only when
 * scanning is false, and stop and finish only when it is true, so repeated calls are ignored. The
 * gradient is rebuilt whenever the view is resized, so its center tracks the view's center.
 */
package com.prisario.ringtonecutter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import audio.ringtonemaker.ringtone.cutter.R;

public class MusicScanProgressView extends View {

	/**
	 * Degrees of canvas rotation applied to the gradient disc in onDraw.
	 */
	float rotationAngle = 270;

	boolean scanning = false;
	boolean finishing = false;
	SweepGradient sweepGradient;

	private int startColor = 0x15C15B;
	private int endColor = 0xFFF9CA2D;

	@SuppressLint("HandlerLeak")
	Handler handler = new ScanProgressHandler(this);
	Paint fillPaint, strokePaint;

	public MusicScanProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The theme color replaces the initial end color before it goes to the stroke paint and,
		// in onSizeChanged, to the gradient.
		endColor = getResources().getColor(R.color.theme_color);
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);

		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(3);
		strokePaint.setColor(endColor);
	}

	public void start() {
		if (!scanning) {
			scanning = true;
			// Removing first leaves exactly one message 0 queued.
			handler.removeMessages(0);
			handler.sendEmptyMessage(0);
		}
	}

	public void stop() {
		if (scanning) {
			scanning = false;
			handler.removeMessages(0);
		}
	}

	public void finish() {
		if (scanning) {
			scanning = false;
			finishing = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float vWidth = getWidth();
		float vHeight = getHeight();

		float centerX = vWidth / 2;
		float centerY = vHeight / 2;
		// The radius is half the smaller side: a 200x100 view gives center (100, 50) and rx 50, so
		// the loop draws radii 48, 35.5, 23 and 10.5.
		float rx = (centerX > centerY) ? centerY : centerX;

		for (int i = 3; i >= 0; i--) {
			int cur_i = i;
			// Only the outermost circle, at i = 3, gets a 3-pixel stroke; the inner ones get 2.
			strokePaint.setStrokeWidth(i < 3 ? 2 : 3);
			canvas.drawCircle(centerX, centerY, rx * (cur_i + 1) / 4 - 2, strokePaint);
		}

		// half of the diagonal offset
		float xielv = (float) (rx / Math.sqrt(2));

		// Horizontal
		float leftArcLeft = centerX - rx, leftArcTop = centerY - rx;
		// The diagonal endpoints sit rx / sqrt(2) along each axis from the center, which puts them
		// on the circle of radius rx; rx 50 gives about 35.36.
		canvas.drawLine(leftArcLeft, leftArcTop + rx, leftArcLeft + 2 * rx, leftArcTop + rx, strokePaint);

		// Vertical
		canvas.drawLine(leftArcLeft + rx, leftArcTop, leftArcLeft + rx, leftArcLeft + leftArcTop + 2 * rx, strokePaint);

		// \
		canvas.drawLine(leftArcLeft + rx - xielv, leftArcTop + rx - xielv, leftArcLeft + rx + xielv, leftArcTop + rx + xielv, strokePaint);
		// /
		canvas.drawLine(leftArcLeft + rx + xielv, leftArcTop + rx - xielv, leftArcLeft + rx - xielv, leftArcTop + rx + xielv, strokePaint);

		// save and restore limit the rotation to the disc, so the rings and lines stay fixed.
		canvas.save();
		canvas.rotate(rotationAngle, centerX, centerY);
		canvas.drawCircle(centerX, centerY, rx, fillPaint);
		canvas.restore();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// With null positions, SweepGradient spreads the three colors evenly around the center.
		sweepGradient = new SweepGradient(w / 2.0f, h / 2.0f, new int[] { startColor, startColor, endColor }, null);  
		fillPaint.setShader(sweepGradient);
	}
}
