/*
 * A Scroller that forces every scroll to the same fixed duration, whatever duration the caller
 * asks for.
 */
package com.mimelio.utils;

import android.content.Context;
import android.widget.Scroller;

/**
 * 固定时长的 Scroller，通过反射替换 ViewPager 的 mScroller，让翻页动画放慢。
 */
public class FixedSpeedScroller extends Scroller {

	/** 每次翻页滚动的时长（毫秒） */
	private int mDuration = 800;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		// The short form is routed to the full form of the superclass with the fixed duration.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration argument is ignored, so every scroll lasts mDuration (800 ms).
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
