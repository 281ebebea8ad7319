/*
 * An ImageButton that adds no behaviour; its three constructors pass straight to the superclass,
 * so it works from code or layouts.
 */
package com.draravex.o2o.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 悬浮按钮（帖子详情页的评论数、回到顶部）
 */
public class CustomFAB extends ImageButton {

	public CustomFAB(Context context) {
		super(context);
	}

	public CustomFAB(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomFAB(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
