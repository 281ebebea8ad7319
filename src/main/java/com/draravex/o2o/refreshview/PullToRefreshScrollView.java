/*
 * Supplies a plain ScrollView as the refreshable view and tells the base class when it is scrolled
 * to its top or bottom.
 */
package com.draravex.o2o.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 包住一个 ScrollView 的下拉/上拉刷新控件
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// attrs is not passed on, so XML attributes style the wrapper, not the ScrollView.
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return refreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		View child = refreshableView.getChildAt(0);
		// With no child, the view counts as at the bottom. For example, child height 2000, view
		// height 800 and scrollY 1200 give 2000 ≥ 2000, so it is ready.
		return child == null || refreshableView.getScrollY() + refreshableView.getHeight() >= child.getHeight();
	}
}
