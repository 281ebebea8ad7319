/*
 * One vote option row inflated from view_vote_item into this layout; the Checkable methods forward
 * to the inner CheckBox, so a single-choice ListView can mark the row by calling setChecked.
 * Title, image URL and image visibility are set separately after construction.
 */
package com.draravex.o2o.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draravex.o2o.R;
import com.draravex.o2o.model.PostDetail;

/**
 * 投票选项一行：单选框、选项名和可选的商品图。实现 Checkable，
 * 由单选模式的 ListView 标出选中项。
 */
public class VoteItemView extends LinearLayout implements Checkable {

	private CheckBox checkBox;

	private TextView titleView;

	private ImageView imageView;

	public VoteItemView(Context context, PostDetail.Vote vote) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_vote_item, this);
		checkBox = (CheckBox) findViewById(R.id.cb_vote_item);
		titleView = (TextView) findViewById(R.id.tv_vote_item_title);
		imageView = (ImageView) findViewById(R.id.iv_vote_item_img);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * Glide loads the URL asynchronously into the image view, showing image_default while loading
	 * and again if the load fails.
	 */
	public void setImg(String url) {
		Glide.with(getContext()).load(url).placeholder(R.drawable.image_default)
				.error(R.drawable.image_default).into(imageView);
	}

	/**
	 * GONE rather than INVISIBLE, so the row collapses when it has no picture.
	 */
	public void setImageVisible(boolean visible) {
		imageView.setVisibility(visible ? VISIBLE : GONE);
	}

	@Override
	public void setChecked(boolean checked) {
		// The check state lives only in the CheckBox; the row keeps no flag of its own, so
		// isChecked and toggle read and flip the same box.
		checkBox.setChecked(checked);
	}

	@Override
	public boolean isChecked() {
		return checkBox.isChecked();
	}

	@Override
	public void toggle() {
		checkBox.toggle();
	}
}
