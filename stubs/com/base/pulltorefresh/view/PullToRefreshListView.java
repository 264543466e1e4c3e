/*
 * Wraps a ListView whose touches are reported to PullToRefreshBase; an empty list, or one scrolled
 * fully to an edge, is ready to pull there.
 */
package com.base.pulltorefresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * Stand-in for the pull-to-refresh library's list: a {@link PullToRefreshBase} around a ListView.
 * Adapter, header views, dividers and item clicks go through {@link #getRefreshableView()}.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new InternalListView(context);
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
