/*
 * A ViewPager whose swipe handling is switched by one flag; with the flag off both touch hooks
 * return false, so pages change only through code.
 */
package com.draravex.o2o.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭手势翻页的ViewPager：setScrollble(false)后只能用setCurrentItem切换
 */
public class InnerViewPager extends ViewPager {

	/**
	 * Starts true, so the pager swipes normally until setScrollble(false) is called.
	 */
	private boolean scrollble = true;

	public InnerViewPager(Context context) {
		super(context);
	}

	public InnerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollble(boolean scrollble) {
		this.scrollble = scrollble;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When disabled the short-circuit skips super entirely, so the pager never intercepts and
		// the children keep their touches.
		return scrollble && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false here also refuses drags that reach the pager directly.
		return scrollble && super.onTouchEvent(ev);
	}
}
