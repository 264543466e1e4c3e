/*
 * Draws a 0 to 100 progress ring: a full circle for the track, then a sweep from the top growing
 * clockwise, both with a 3 dp stroke.
 */
package com.mimelio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring showing progress 0..100: a light gray track and, from the top clockwise, an arc in the
 * progress colour.
 */
public class SeekArc extends View {

	private static final int MAX = 100;

	private int progress;
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();

	public SeekArc(Context context) {
		super(context);
		init();
	}

	public SeekArc(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// 3 dp turned into pixels by the display density, e.g. 9 px at density 3.
		float stroke = 3 * getResources().getDisplayMetrics().density;
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(stroke);
		trackPaint.setColor(Color.parseColor("#FFDDDDDD"));
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(stroke);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setColor(Color.parseColor("#FF666666"));
	}

	/**
	 * Progress in percent; values outside 0..100 are clamped.
	 */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(MAX, progress));
		invalidate();
	}

	public void setProgressColor(int color) {
		progressPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// The stroke is centred on the arc, so shrinking the square by one stroke width keeps both
		// halves inside the content area. Example: 100 × 80 content with a 9 px stroke gives a 71
		// px square.
		float size = Math.min(w, h) - progressPaint.getStrokeWidth();
		if (size <= 0) {
			return;
		}
		float left = getPaddingLeft() + (w - size) / 2f;
		float top = getPaddingTop() + (h - size) / 2f;
		arcRect.set(left, top, left + size, top + size);
		canvas.drawArc(arcRect, 0, 360, false, trackPaint);
		if (progress > 0) {
			// -90 degrees is the top. Progress 25 sweeps 360 × 25 / 100 = 90 degrees, ending at
			// the right side.
			canvas.drawArc(arcRect, -90, 360f * progress / MAX, false, progressPaint);
		}
	}
}
