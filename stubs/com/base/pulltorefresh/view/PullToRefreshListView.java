package com.base.pulltorefresh.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

/**
 * Stand-in for the pull-to-refresh library's list: a {@link PullToRefreshBase} around a ListView.
 * Adapter, header views, dividers and item clicks go through {@link #getRefreshableView()}. In a
 * layout it takes the usual id and size attributes; of the list's own attributes it reads
 * android:divider, android:dividerHeight, android:cacheColorHint and android:listSelector.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new InternalListView(context);
		if (attrs != null) {
			applyListAttributes(context, attrs, list);
		}
		return list;
	}

	/** 把布局里写在本控件上的列表属性交给内部的 ListView */
	private static void applyListAttributes(Context context, AttributeSet attrs, ListView list) {
		int[] wanted = { android.R.attr.divider, android.R.attr.dividerHeight, android.R.attr.cacheColorHint,
				android.R.attr.listSelector };
		int[] sorted = wanted.clone();
		Arrays.sort(sorted); // obtainStyledAttributes 需要升序
		TypedArray a = context.obtainStyledAttributes(attrs, sorted);
		try {
			int divider = Arrays.binarySearch(sorted, android.R.attr.divider);
			int dividerHeight = Arrays.binarySearch(sorted, android.R.attr.dividerHeight);
			int cacheColorHint = Arrays.binarySearch(sorted, android.R.attr.cacheColorHint);
			int listSelector = Arrays.binarySearch(sorted, android.R.attr.listSelector);
			if (a.hasValue(divider)) {
				Drawable d = a.getDrawable(divider);
				list.setDivider(d);
			}
			if (a.hasValue(dividerHeight)) {
				list.setDividerHeight(a.getDimensionPixelSize(dividerHeight, 0));
			}
			if (a.hasValue(cacheColorHint)) {
				list.setCacheColorHint(a.getColor(cacheColorHint, 0));
			}
			if (a.hasValue(listSelector)) {
				list.setSelector(a.getDrawable(listSelector));
			}
		} finally {
			a.recycle();
		}
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		if (list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0
				&& list.getChildAt(0).getTop() >= list.getListPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		int childCount = list.getChildCount();
		if (childCount == 0) {
			return true;
		}
		View last = list.getChildAt(childCount - 1);
		return list.getLastVisiblePosition() >= list.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getListPaddingBottom();
	}

	/** 内部的 ListView：把收到的触摸事件告诉外层 */
	private class InternalListView extends ListView {
		InternalListView(Context context) {
			super(context);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			onRefreshableViewTouch(ev);
			return super.dispatchTouchEvent(ev);
		}
	}
}
