/*
 * Lays adapter rows out side by side and keeps as children only the rows inside the window that
 * starts at scrollOffset. Drags and flings both end in scrollTo, which only stores the clamped
 * offset and requests layout. onLayout then rebuilds or shifts the window through fillRows and
 * places the children. Rows leaving the window go to per-view-type queues and come back as
 * convertView. maxOffset stays unbounded until fillRows has added the last row, so scrolling is
 * clamped at the end only after that row has been laid out.
 */
package com.mimelio.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayDeque;

/**
 * A list laid out left to right. Drag or fling to scroll; a tap on a row goes to the
 * OnItemClickListener. Only the rows on screen are kept as children; rows that leave the screen
 * are handed back to the adapter as convertView.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private boolean dataChanged = false;

	/** Scroll position: how far the content's left edge is left of the view's. */
	private int scrollOffset = 0;
	/** Largest scroll position, known once the last row has been laid out. */
	private int maxOffset = Integer.MAX_VALUE;
	/** Adapter position of the first child and its left edge in content coordinates. */
	private int firstPosition = 0;
	private int firstLeft = 0;

	/**
	 * Views waiting for reuse, keyed by adapter view type; recycle queues them and obtainView
	 * takes them back.
	 */
	private final SparseArray<ArrayDeque<View>> recycled = new SparseArray<ArrayDeque<View>>();
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final Rect hitRect = new Rect();

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	private final Runnable flingRunnable = new Runnable() {
		@Override
		public void run() {
			// Each animation frame moves to the scroller's current x and reposts until the fling
			// ends; onDown stops it with forceFinished.
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX());
				if (!scroller.isFinished()) {
					postOnAnimation(this);
				}
			}
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Keeps the parent from taking over once a drag starts. distanceX is positive when
				// the finger moves left, which raises the offset.
				getParent().requestDisallowInterceptTouchEvent(true);
				scrollTo(scrollOffset + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Negated because a leftward swipe has negative velocityX but must raise the
				// offset. The bound maxOffset is Integer.MAX_VALUE until the end is known.
				scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxOffset, 0, 0);
				postOnAnimation(flingRunnable);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Hit rects and event coordinates are both in this view's frame. Children are
					// in adapter order, so child i is position firstPosition + i.
					child.getHitRect(hitRect);
					if (hitRect.contains((int) e.getX(), (int) e.getY())) {
						int position = firstPosition + i;
						performItemClick(child, position, adapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		recycled.clear();
		// The old queues and scroll position belong to the previous data; dataChanged makes the
		// next layout rebuild from row 0.
		scrollOffset = 0;
		dataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		// 不支持选中状态
	}

	private void scrollTo(int offset) {
		// Clamped to 0..maxOffset, upper bound first; an unchanged offset skips the layout pass.
		if (offset > maxOffset) {
			offset = maxOffset;
		}
		if (offset < 0) {
			offset = 0;
		}
		if (offset != scrollOffset) {
			scrollOffset = offset;
			requestLayout();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first, but the detector sees every event even when a child
		// handled it, so drags over clickable rows still scroll.
		boolean handled = super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev) || handled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// Without a fixed height the view is as tall as its first row.
			int rowHeight = 0;
			// Measures row 0 with no height bound, then queues it so the first layout can reuse
			// it. Example: a 120 px row with 8 px top and bottom padding wants 136.
			if (adapter != null && adapter.getCount() > 0) {
				View row = obtainView(0);
				measureRow(row, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				rowHeight = row.getMeasuredHeight();
				recycle(0, row);
			}
			int wanted = rowHeight + getPaddingTop() + getPaddingBottom();
			height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		if (dataChanged || changed) {
			// Rows are rebuilt from the start; the scroll position is kept and clamped below.
			for (int i = 0; i < getChildCount(); i++) {
				recycle(firstPosition + i, getChildAt(i));
			}
			removeAllViewsInLayout();
			firstPosition = 0;
			firstLeft = 0;
			maxOffset = Integer.MAX_VALUE;
			dataChanged = false;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int childHeightSpec = MeasureSpec.makeMeasureSpec(
				Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);

		fillRows(width, childHeightSpec);
		// Reaching the end may have lowered maxOffset below the wanted position: clamp and fill
		// again for the clamped position.
		if (scrollOffset > maxOffset) {
			scrollOffset = maxOffset;
			fillRows(width, childHeightSpec);
		}

		// Rows are placed edge to edge. Example: firstLeft 200, scrollOffset 250 and left padding
		// 0 put the first row at x = -50, partly off screen.
		int x = firstLeft - scrollOffset + getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(x, getPaddingTop(), x + w, getPaddingTop() + child.getMeasuredHeight());
			x += w;
		}
		invalidate();
	}

	/**
	 * Drops the rows outside [scrollOffset, scrollOffset + width) and adds the missing ones on
	 * both sides.
	 */
	private void fillRows(int width, int childHeightSpec) {
		int count = adapter.getCount();
		// 移除左边移出屏幕的行
		while (getChildCount() > 0) {
			View first = getChildAt(0);
			// Dropped only when its right edge is at or left of scrollOffset; firstLeft advances
			// by its width so the next row's left stays known.
			if (firstLeft + first.getMeasuredWidth() > scrollOffset) {
				break;
			}
			firstLeft += first.getMeasuredWidth();
			recycle(firstPosition, first);
			removeViewInLayout(first);
			firstPosition++;
		}
		// 移除右边移出屏幕的行
		int right = firstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			right += getChildAt(i).getMeasuredWidth();
		}
		while (getChildCount() > 0) {
			View last = getChildAt(getChildCount() - 1);
			int lastLeft = right - last.getMeasuredWidth();
			// A row is kept while its left edge is before the window's right edge, scrollOffset +
			// width.
			if (lastLeft < scrollOffset + width) {
				break;
			}
			right = lastLeft;
			recycle(firstPosition + getChildCount() - 1, last);
			removeViewInLayout(last);
		}
		// Every row was dropped and none remains to the right, as when the offset went past the
		// end before maxOffset was known; filling restarts from row 0.
		if (getChildCount() == 0 && firstPosition >= count) {
			firstPosition = 0;
			firstLeft = 0;
			right = 0;
		}
		// 左边补行
		while (firstPosition > 0 && firstLeft > scrollOffset) {
			View row = addRow(firstPosition - 1, 0, childHeightSpec);
			firstPosition--;
			firstLeft -= row.getMeasuredWidth();
		}
		// 右边补行
		int next = firstPosition + getChildCount();
		// Appends rows until they reach the window's right edge or the data ends.
		while (next < count && right < scrollOffset + width) {
			View row = addRow(next, getChildCount(), childHeightSpec);
			right += row.getMeasuredWidth();
			next++;
		}
		// Rows left of the view that were just added on the right are dropped on the next pass.
		if (next >= count) {
			// Example: rows totalling 900 px in a 300 px window give 600; content narrower than
			// the window gives 0.
			maxOffset = Math.max(0, right - width);
		}
	}

	private View addRow(int position, int index, int childHeightSpec) {
		View row = obtainView(position);
		ViewGroup.LayoutParams lp = row.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// addViewInLayout adds the child without asking for another layout, since this runs inside
		// onLayout.
		addViewInLayout(row, index, lp, true);
		measureRow(row, childHeightSpec);
		return row;
	}

	private void measureRow(View row, int parentHeightSpec) {
		ViewGroup.LayoutParams lp = row.getLayoutParams();
		int widthSpec;
		int heightSpec;
		// Only a positive fixed width is exact; wrap_content and match_parent widths are measured
		// unbounded, so each row takes its own width.
		if (lp != null && lp.width > 0) {
			widthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
		} else {
			widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		int parentHeight = MeasureSpec.getSize(parentHeightSpec);
		boolean parentFixed = MeasureSpec.getMode(parentHeightSpec) == MeasureSpec.EXACTLY;
		// A fixed height wins, then match_parent fills an exact parent height. Otherwise the row
		// gets at most that height, or no bound when the parent height isn't exact.
		if (lp != null && lp.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		} else if (parentFixed && lp != null && lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
			heightSpec = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY);
		} else if (parentFixed) {
			heightSpec = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		row.measure(widthSpec, heightSpec);
	}

	private View obtainView(int position) {
		ArrayDeque<View> queue = recycled.get(adapter.getItemViewType(position));
		View convertView = queue == null ? null : queue.poll();
		return adapter.getView(position, convertView, this);
	}

	private void recycle(int position, View row) {
		// Positions past the current count and negative view types are not queued, so those views
		// are dropped.
		if (adapter == null || position >= adapter.getCount()) {
			return;
		}
		int type = adapter.getItemViewType(position);
		if (type < 0) {
			return;
		}
		ArrayDeque<View> queue = recycled.get(type);
		if (queue == null) {
			queue = new ArrayDeque<View>();
			recycled.put(type, queue);
		}
		queue.offer(row);
	}
}
