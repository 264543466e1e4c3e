/*
 * Shows its image scaled to fit inside the view and centred. Every touch goes to a GestureDetector
 * first, and a completed single tap calls the listener set through setOnSingleTapListener.
 */
package com.mimelio.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Gallery image: shows the whole picture centred and reports a single tap.
 */
public class MatrixImageView extends ImageView {

	/**
	 * 单击监听
	 */
	public interface OnSingleTapListener {
		public void onSingleTap();
	}

	private OnSingleTapListener onSingleTapListener;
	private GestureDetector gestureDetector;

	public MatrixImageView(Context context) {
		super(context);
		init(context);
	}

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.FIT_CENTER);
		// One detector per view, built in init so both constructors get it before any touch can
		// arrive.
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true claims the down event, so the view receives the rest of the
				// gesture. Without it onSingleTapUp would never fire on a non-clickable ImageView.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// The listener is read at tap time and may be unset.
				if (onSingleTapListener != null) {
					onSingleTapListener.onSingleTap();
				}
				return true;
			}
		});
	}

	public void setOnSingleTapListener(OnSingleTapListener onSingleTapListener) {
		this.onSingleTapListener = onSingleTapListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// super.onTouchEvent sees only the events the detector reports as unhandled.
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
