package com.base.pulltorefresh.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the pull-to-refresh library's base view: a vertical LinearLayout holding a header
 * bar, the refreshable view (filling the rest) and a footer bar.
 * <p>
 * It watches the touches that reach the refreshable view. When the finger, in one gesture, moves
 * down by more than {@link #PULL_THRESHOLD_DP} dp while the view is at its start, and the mode
 * allows pulling from the start, the header shows "正在刷新..." and
 * {@link OnRefreshListener2#onPullDownToRefresh} is called; likewise a move up at the view's end
 * calls {@link OnRefreshListener2#onPullUpToRefresh} with the footer showing "正在加载...". While a
 * refresh runs no other one starts; {@link #onRefreshComplete()} ends it and hides the bars.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 触发刷新的拖动距离（dp） */
	public static final int PULL_THRESHOLD_DP = 50;

	/** 允许的拉动方向 */
	public enum Mode {
		/** 不能拉动 */
		DISABLED,
		/** 只能在顶部下拉 */
		PULL_FROM_START,
		/** 只能在底部上拉 */
		PULL_FROM_END,
		/** 两个方向都可以 */
		BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** 下拉、上拉刷新的回调 */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 头部、底部提示条的文字 */
	public interface LoadingLayoutProxy {
		/** 第二行的"最后更新时间"文字 */
		void setLastUpdatedLabel(CharSequence label);
	}

	private final T refreshableView;
	private final LoadingBar header;
	private final LoadingBar footer;
	private final float threshold;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;

	/** 当前手势的起点；NaN 表示没有可用的手势 */
	private float downY = Float.NaN;
	private boolean eventSeenByChild;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		threshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PULL_THRESHOLD_DP,
				getResources().getDisplayMetrics());
		header = new LoadingBar(context);
		footer = new LoadingBar(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** 子类创建被包裹的视图 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 被包裹的视图在顶部（可以下拉） */
	protected abstract boolean isReadyForPullStart();

	/** 被包裹的视图在底部（可以上拉） */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode == null ? Mode.PULL_FROM_START : mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public final LoadingLayoutProxy getLoadingLayoutProxy() {
		return new LoadingLayoutProxy() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				header.setSubLabel(label);
				footer.setSubLabel(label);
			}
		};
	}

	/**
	 * 显示顶部的刷新状态（不回调监听器：调用者自己加载数据，加载完成后调用 onRefreshComplete）
	 */
	public final void setRefreshing() {
		refreshing = true;
		footer.setVisibility(View.GONE);
		header.showRefreshing("正在刷新...");
	}

	/** 结束刷新，隐藏提示条 */
	public final void onRefreshComplete() {
		refreshing = false;
		downY = Float.NaN;
		header.setVisibility(View.GONE);
		footer.setVisibility(View.GONE);
	}

	/** 被包裹的视图收到触摸事件时由子类调用 */
	protected final void onRefreshableViewTouch(MotionEvent ev) {
		eventSeenByChild = true;
		trackTouch(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		eventSeenByChild = false;
		boolean handled = super.dispatchTouchEvent(ev);
		if (!eventSeenByChild) {
			// 事件没有落到被包裹的视图上（例如还没布局），这里照样跟踪
			trackTouch(ev);
		}
		return handled;
	}

	private void trackTouch(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Float.isNaN(downY) || refreshing || listener == null) {
				return;
			}
			float dy = ev.getRawY() - downY;
			if (dy > threshold && mode.allowsStart() && isReadyForPullStart()) {
				downY = Float.NaN;
				refreshing = true;
				header.showRefreshing("正在刷新...");
				listener.onPullDownToRefresh(this);
			} else if (-dy > threshold && mode.allowsEnd() && isReadyForPullEnd()) {
				downY = Float.NaN;
				refreshing = true;
				footer.showRefreshing("正在加载...");
				listener.onPullUpToRefresh(this);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = Float.NaN;
			break;
		default:
			break;
		}
	}

	/** 头部或底部的提示条：转圈 + 文字 + 最后更新时间 */
	private static class LoadingBar extends LinearLayout {
		private final TextView label;
		private final TextView subLabel;

		LoadingBar(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER);
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
					getResources().getDisplayMetrics());
			setPadding(pad, pad, pad, pad);
			ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			addView(progress);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setPadding(pad, 0, 0, 0);
			label = new TextView(context);
			label.setTextColor(Color.DKGRAY);
			texts.addView(label);
			subLabel = new TextView(context);
			subLabel.setTextColor(Color.GRAY);
			subLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			subLabel.setVisibility(GONE);
			texts.addView(subLabel);
			addView(texts);
			setVisibility(GONE);
		}

		void showRefreshing(CharSequence text) {
			label.setText(text);
			setVisibility(VISIBLE);
		}

		void setSubLabel(CharSequence text) {
			subLabel.setText(text);
			subLabel.setVisibility(text == null ? GONE : VISIBLE);
		}
	}
}
