/*
 * Vertical, centred block that inflates view_had_join into itself and keeps its two text views, so
 * callers set the title, the count text and the background directly.
 */
package com.draravex.o2o.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draravex.o2o.R;

/**
 * 帖子详情页的“参与人数 / 成功人数”切换块：标题加人数，选中时换背景
 */
public class HadJoinView extends LinearLayout {

	private TextView titleView;

	private TextView contentView;

	public HadJoinView(Context context) {
		this(context, null);
	}

	public HadJoinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// With this as root the layout's views become children, so the findViewById calls must
		// come after it.
		LayoutInflater.from(context).inflate(R.layout.view_had_join, this);
		titleView = (TextView) findViewById(R.id.tv_had_join_title);
		contentView = (TextView) findViewById(R.id.tv_had_join_content);
	}

	/**
	 * Takes a resource id and hands it to setBackgroundResource; this overloads
	 * View.setBackground(Drawable) rather than replacing it.
	 */
	public void setBackground(int resId) {
		setBackgroundResource(resId);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setContent(String content) {
		contentView.setText(content);
	}
}
