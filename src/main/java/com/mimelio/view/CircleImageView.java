/*
 * Clips the normal ImageView drawing to a circle centred in the padded content area.
 */
package com.mimelio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside the largest circle that fits its content area (round avatars).
 */
public class CircleImageView extends ImageView {

	/**
	 * Reset and refilled on every draw instead of being allocated each time.
	 */
	private final Path clipPath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		// Example: a 100 × 60 content area gives radius 30, centred at (50, 30) plus padding.
		float radius = Math.min(w, h) / 2f;
		clipPath.reset();
		clipPath.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, radius, Path.Direction.CW);
		// Restoring the saved count keeps the clip from affecting later drawing on the same
		// canvas.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
