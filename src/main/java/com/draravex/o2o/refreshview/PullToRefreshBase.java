/*
 * Wraps one scrollable view created by the subclass and watches vertical drags without taking them
 * over. When a drag moves past the touch slop while the subclass reports the view at its top or
 * bottom, it sets the refreshing flag and calls the listener once. Later drags are ignored until
 * onRefreshComplete clears the flag.
 */
package com.draravex.o2o.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 下拉/上拉刷新的容器：包住一个可滚动的 View，滚到顶部再下拉或滚到底部再上拉时通知监听器，
 * 直到调用 onRefreshComplete() 为止不再重复通知。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected T refreshableView;
	private OnRefreshListener2<T> onRefreshListener;
	private boolean refreshing;
	private float downY;
	private final int touchSlop;

	/**
	 * createRefreshableView runs inside this constructor, before the subclass's own field
	 * initializers, so implementations must not rely on subclass fields.
	 */
	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshableView = createRefreshableView(context, attrs);
		// Goes through super.addView to bypass the override below, which would otherwise try to
		// add refreshableView to itself.
		super.addView(refreshableView, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 已滚到顶部，可以下拉 */
	protected abstract boolean isReadyForPullDown();

	/** 已滚到底部，可以上拉 */
	protected abstract boolean isReadyForPullUp();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener = listener;
	}

	/**
	 * Callers must call this once loading ends, or no later drag will notify the listener again.
	 */
	public final void onRefreshComplete() {
		refreshing = false;
	}

	/** 布局里写在本控件内的子 View 放进可滚动的 View */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Children declared in XML end up inside the refreshable view. A ScrollView accepts only
		// one direct child, so a second one throws.
		if (refreshableView instanceof ViewGroup) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Measured from the down point. With touchSlop 16, a finger moving from y=100 to
				// y=120 gives dy=20, which counts as a pull down if the view is at its top.
				float dy = event.getY() - downY;
				if (!refreshing && onRefreshListener != null) {
					if (dy > touchSlop && isReadyForPullDown()) {
						refreshing = true;
						onRefreshListener.onPullDownToRefresh(this);
					} else if (dy < -touchSlop && isReadyForPullUp()) {
						refreshing = true;
						onRefreshListener.onPullUpToRefresh(this);
					}
				}
				break;
		}
		// Always false, so the child keeps every event and scrolls normally. This method only
		// watches.
		return false;
	}
}
