/*
 * A ListView whose height measure ignores the parent's limit, so it is as tall as all its items
 * and the outer container does the scrolling.
 */
package com.draravex.o2o.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里的ListView：按全部条目的高度测量，随外层一起滚动
 */
public class InnerListView extends ListView {

	public InnerListView(Context context) {
		super(context);
	}

	public InnerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InnerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits within the size bits below the spec's two mode bits; AT_MOST
		// then lets the list measure to its full content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
